/*
 * Declares the callback-based chat store contract: login and logout, message paging and live
 * subscriptions, read-state changes, message and image sending, and unread counts. Every
 * completion receives a success flag, an optional payload and an optional DataError, and each
 * subscribe call returns a SubscriptionToken for the caller to keep.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMessageType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels

interface ChatStoreType {
    /**
     * The completion defaults to a no-op, so callers may ignore the result, and its Void? slot
     * carries no data.
     */
    fun login(completion: (success: Boolean, nothing: Void?, error: DataError?) -> Unit = { _, _, _ -> })

    fun logout(userID: Int)

    fun isAnonymous(): Boolean

    /**
     * startAfter defaults to null, and the returned Pair holds the message page plus a second
     * value typed as loosely as startAfter.
     */
    fun fetchMessages(
        channelID: String,
        startAfter: Any? = null,
        limit: Int,
        completion: (success: Boolean, data: Pair<List<ChatMessageType>, Any?>?, error: DataError?) -> Unit
    )

    /**
     * Unlike fetchMessages, this payload is an untyped List<Any?> rather than a list of messages.
     */
    fun subscribeMessages(
        channelID: String,
        limit: Int,
        completion: (success: Boolean, data: List<Any?>?, error: DataError?) -> Unit
    ): SubscriptionToken

    fun subscribeReadStatus(
        channelID: String,
        completion: (success: Boolean, data: ChatChannelType?, error: DataError?) -> Unit
    ): SubscriptionToken

    fun subscribeActivities(completion: (success: Boolean, data: List<String>?, error: DataError?) -> Unit): SubscriptionToken

    fun markAllAsRead(channelID: String, completion: (success: Boolean, nothing: Void?, error: DataError?) -> Unit = { _, _, _ -> })

    fun markAsUnread(channelID: String, completion: (success: Boolean, nothing: Void?, error: DataError?) -> Unit = { _, _, _ -> })

    fun createMessage(request: ChatModels.MessageRequest, completion: (success: Boolean, data: String?, error: DataError?) -> Unit)

    fun updateImageMessage(request: ChatModels.UpdateMessageRequest, completion: (success: Boolean, data: String?, error: DataError?) -> Unit)

    fun createImageMessage(request: ChatModels.MessageRequest, completion: (success: Boolean, data: Pair<String, String>?, error: DataError?) -> Unit)

    fun sendImage(request: ChatModels.ImageMessageRequest, completion: (success: Boolean, data: Pair<String, String>?, error: DataError?) -> Unit)

    // Methods related to unread messages
    fun fetchUnreadCount(channelID: String, completion: (success: Boolean, data: Int?, error: DataError?) -> Unit)

    /**
     * This is the overload without a channelID, and Kotlin tells it apart from the per-channel
     * count by that parameter alone.
     */
    fun fetchUnreadCount(completion: (success: Boolean, data: Int?, error: DataError?) -> Unit)
}
