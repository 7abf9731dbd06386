package com.zalmerix.pro.scenes.listChatChannels.common

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.stores.chat.models.CustomSort
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import java.util.Date

sealed class ListChatChannelsModels {

    /**
     * The pro's channels; proUID and proID pick the pro's own member entry and quote in each.
     */
    class Response(
        val expandedChannels: List<ExpandedChatChannelType>,
        val proUID: String,
        val proID: Int
    ) : ListChatChannelsModels()

    /**
     * One row of the list. unreadCount is the badge text, null for no badge.
     */
    class ChannelViewModel(
        val id: String,
        val unreadCount: String?,
        val isUnread: Boolean,
        val userFullName: String,
        val userProfilePictureURL: String?,
        val regionalServiceName: String?,
        val regionalServiceQuoted: Boolean?,
        val jobID: Int?,
        val jobState: JobState?,
        val jobGroup: JobGroup?,
        val chatSummary: String,
        val recentDate: String,
        val recentDateType: Date,
        val updatedAt: Date,
        val jobAddresss: String?,
        val jobState2: String?,
        val jobGroup2: String?,
        val customSort: CustomSort?,
        val userPhoneNumber: String?
    ) : ListChatChannelsModels() {
        // The names the row adapter reads.
        val memberName = userFullName
        val memberProfileImageURL = userProfilePictureURL
        val serviceName = regionalServiceName
        val address = jobAddresss
        val jobStateText = jobState2
        val lastMessageText = chatSummary
        val lastMessageDate = recentDate
    }
}
