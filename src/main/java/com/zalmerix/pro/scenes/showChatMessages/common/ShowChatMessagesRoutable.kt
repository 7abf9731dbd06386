/*
 * Routes the chat screen needs beyond AppRoutable: the two opening steps of a follow-up job, each
 * given the follow-up job's view model.
 */
package com.zalmerix.pro.scenes.showChatMessages.common

import com.zalmerix.pro.common.routers.AppRoutable
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels

interface ShowChatMessagesRoutable : AppRoutable {
    fun showFollowUpJobSelectService(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel)
    fun showFollowUpJobSelectDate(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel)
}
