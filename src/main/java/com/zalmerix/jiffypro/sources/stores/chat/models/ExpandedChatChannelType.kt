/*
 * Groups a channel, its member list and an optional expanded job; only members can be reassigned.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

data class ExpandedChatChannelType(
        val channel: ChatChannelType,
        var members: List<ChatMemberType>,
        val expandedJob: ExpandedJobType?
)
