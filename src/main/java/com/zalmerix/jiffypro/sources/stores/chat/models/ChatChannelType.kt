package com.zalmerix.jiffypro.sources.stores.chat.models

import java.util.Date

/**
 * members and chatMembers are var, so they can be replaced after construction.
 */
interface ChatChannelType {
    val id: String
    val messagesCount: Int
    val createdAt: Date
    val updatedAt: Date
    val customSort: CustomSort?
    val latestJob: ChannelLatestJobType?
    var members: List<ChatChannelMemberType>
    var chatMembers: List<ChatMemberType>
    val lastMessage: ChatMessageType?
}
