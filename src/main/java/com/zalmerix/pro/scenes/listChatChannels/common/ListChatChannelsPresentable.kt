package com.zalmerix.pro.scenes.listChatChannels.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.pro.common.cleanBase.AppChatModels

interface ListChatChannelsPresentable {

    // Subscribed channels: the first result, an empty first result, and the later changes
    fun presentSubscribedChannels(response: ListChatChannelsModels.Response)
    fun presentSubscribedChannels(error: DataError)
    fun presentEmptySubscribedChannels()
    fun presentUpdatedSubscribedChannels(response: ListChatChannelsModels.Response)

    // Search; paginatedResult is true for the pages after the first
    fun presentSearchedChannels(response: ListChatChannelsModels.Response, paginatedResult: Boolean)
    fun presentSearchedChannels(error: DataError)
    fun presentSearchNoResult()

    fun presentFetchedUnreadChatCount(response: AppChatModels.FetchedUnreadResponse)
    fun presentFetchedUnreadChatCount(error: DataError)

    /**
     * A single channel fetched again after a chat activity.
     */
    fun updateSubscribedChannels(channel: ExpandedChatChannelType, proUID: String)
    fun refreshRecyclerView()
}
