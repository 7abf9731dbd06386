/*
 * Turns a channel lookup result into one channel with its members filled in. On success it asks
 * the worker for the chat members of the local channel, then calls completion once with the
 * enriched channel or an error.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType

internal class ChatChannelCallback(
    private val completion: (Boolean, ExpandedChatChannelType?, DataError?) -> Unit,
    private val channel: ChatChannelType,
    private val worker: JobsWorker
) : (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit {

    override fun invoke(success: Boolean, result: List<ExpandedChatChannelType>?, e: DataError?) {
        val returnedChannel = result?.firstOrNull()

        // Needs both the success flag and at least one returned channel; only the first channel is
        // kept, and any others are dropped.
        if (returnedChannel != null && success) {
            // Member uids come from the channel given at construction, not from the returned one.
            val memberUids = ArrayList<String>()
            channel.members.forEach { memberUids.add(it.uid) }
            val payload = result.first()
            // Completion waits for the member fetch and then reports its outcome.
            worker.fetchChatMembers(memberUids) { chatSuccess, chatMembersWrapper, chatError ->
                val chatMembers = chatMembersWrapper?.chatMembers
                if (chatSuccess && chatMembers != null) {
                    payload.members = chatMembers.getAll()
                    completion(true, payload, null)
                } else {
                    completion(false, null, chatError ?: DataError.UnknownReason(null))
                }
            }
        }
        else {
            // A null error falls back to DataError.UnknownReason, so every failure reported here
            // carries an error.
            completion(false, null, e ?: DataError.UnknownReason(null))
        }
    }
}
