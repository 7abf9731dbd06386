/*
 * Sends the chat screen's follow-up job steps to the job screen's router, so both screens open the
 * same flow, and takes the other routes from AppJobRoutable.
 */
package com.zalmerix.pro.scenes.showChatMessages

import androidx.fragment.app.Fragment
import com.zalmerix.pro.common.routers.AppJobRoutable
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesRoutable
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import com.zalmerix.pro.scenes.showJob.ShowJobRouter
import java.lang.ref.WeakReference

/**
 * Routes of the chat: jobs through AppJobRoutable, the follow-up job flow as the job screen
 * routes it.
 */
class ShowChatMessagesRouter(override var fragment: WeakReference<Fragment>) : ShowChatMessagesRoutable, AppJobRoutable {

    /**
     * This is a getter, not a stored field: each use builds a new ShowJobRouter over the same weak
     * fragment reference, passing null for its other three arguments.
     */
    private val jobRouter get() = ShowJobRouter(fragment, null, null, null)

    override fun showFollowUpJobSelectService(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel) =
        jobRouter.showFollowUpJobSelectService(followUpJobViewModel)

    override fun showFollowUpJobSelectDate(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel) =
        jobRouter.showFollowUpJobSelectDate(followUpJobViewModel)
}
