package com.zalmerix.pro.common.routers

import android.content.Intent
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseChatActivity
import com.zalmerix.pro.scenes.showChatMessages.ShowChatMessagesFragment
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels

interface AppChatRoutable: AppRoutable {

    /**
     * Attempts to list the Chat Channels using BaseChatActivity.
     */
    fun listChatChannels() {
        // Starts chat as a separate activity instead of replacing base_fragment; unlike
        // showChatMessages, no CHANNEL_ID extra is set.
        val intent = Intent(fragment.get()?.context, BaseChatActivity::class.java)
        fragment.get()?.startActivity(intent)
    }

    /**
     * Attempts to push the Chat Messages scene.
     * @param channelID the Channel ID of the ChatChannel to listen to the ChatMessage(s) for.
     * @param delegate notify the status of the ShowChatMessages Scene.
     * @param jobViewModel pass on an instance of the JobViewModel if connection started through a Job.
     * @param routedFromJob whether the scene was opened from a Job.
     */
    fun pushChatMessages(channelID: String, delegate: ShowChatMessagesFragment.MarkedDelegate? = null, jobViewModel: ShowChatMessagesModels.JobViewModel?, routedFromJob: Boolean = false) {
        val showChatMessagesFragment = ShowChatMessagesFragment()
        // All fields are set before the transaction so the fragment already has them when it is
        // attached.
        showChatMessagesFragment.channelID = channelID
        showChatMessagesFragment.jobViewModel = jobViewModel

        showChatMessagesFragment.routedFromJob = routedFromJob
        showChatMessagesFragment.delegate = delegate

        // commitAllowingStateLoss lets the push go through after the host has saved its state,
        // where commit() would throw; the change can then be lost if the state is restored.
        fragment.get()?.fragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, showChatMessagesFragment, "ShowChatMessagesFragment")
            ?.addToBackStack("ShowChatMessagesFragment")?.commitAllowingStateLoss()
    }

    /**
     * Attempts to present the Chat Messages scene using BaseChatActivity.
     * @param channelID the Channel ID of the Channel to listen to the ChatMessage(s) for.
     * @param routedFromJob whether the scene was opened from a Job.
     */
    fun showChatMessages(channelID: String, jobViewModel: ShowChatMessagesModels.JobViewModel?, routedFromJob: Boolean?) {
        val intent = Intent(fragment.get()?.context, BaseChatActivity::class.java)
        intent.putExtra("CHANNEL_ID", channelID)
        // A null routedFromJob is sent as false, so the extra is always a Boolean.
        intent.putExtra("ROUTED_FROM_JOB", routedFromJob?: false)
        fragment.get()?.startActivity(intent)
    }

}
