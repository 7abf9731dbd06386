/*
 * Holds one member's unread count, last read time and unread flag, keyed by uid.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import java.util.Date

data class ChatChannelMember(
    override val uid: String,
    override val unreadCount: Int?,
    override val lastReadAt: Date?,
    override val unread: Boolean
) : ChatChannelMemberType
