/*
 * Read state that a channel keeps for each member uid.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import java.util.Date

interface ChatChannelMemberType {
    val uid: String
    val unreadCount: Int?
    val lastReadAt: Date?
    val unread: Boolean
}
