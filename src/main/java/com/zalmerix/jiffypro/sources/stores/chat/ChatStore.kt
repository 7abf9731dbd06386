package com.zalmerix.jiffypro.sources.stores.chat

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelRadioButtonType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType

/**
 * Every call reports through a completion of success flag, optional result and optional error.
 */
interface ChatStore : ChatStoreType {

    /**
     * Fetch the current user's channels.
     */
    fun fetchCurrentChannels(completion: (Boolean, List<ChatChannelType>?, DataError?) -> Unit)

    /**
     * Subscribe to a page of channels of the given type.
     */
    fun subscribeChannels(
        page: Int,
        type: ChatChannelRadioButtonType,
        completion: (Boolean, List<ChatChannelType>?, DataError?) -> Unit
    ): SubscriptionToken

    /// Fetch a channel.
    fun fetchChannel(id: String, completion: (Boolean, ChatChannelType?, DataError?) -> Unit)

    /**
     * Fetch an optional channel based on a given list of members.
     */
    fun fetchChannel(
        members: List<String>,
        completion: (Boolean, ChatChannelType?, DataError?) -> Unit
    )

    /**
     * Fetch channels.
     */
    fun fetchChannels(
        channelIDs: List<String>,
        completion: (Boolean, List<ChatChannelType>?, DataError?) -> Unit
    )
}
