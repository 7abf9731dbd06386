/*
 * Declares what the channel list screen must show: subscribed, updated or searched rows as view
 * models paired with the Response they came from, the empty and no-result states, the unread
 * count, a single refreshed channel and a list redraw.
 */
package com.zalmerix.pro.scenes.listChatChannels.common

import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ListChatChannelsDisplayable : AppDisplayable {

    fun displaySubscribedChannels(data: List<ListChatChannelsModels.ChannelViewModel>, jobViewMap: ListChatChannelsModels.Response)
    fun displayEmptySubscribedChannels()
    fun displayUpdatedSubscribedChannels(data: List<ListChatChannelsModels.ChannelViewModel>, jobViewMap: ListChatChannelsModels.Response)
    /**
     * paginatedSearchResult is true for search pages after the first, matching the presenter's
     * paginatedResult.
     */
    fun displaySearchedChannels(data: List<ListChatChannelsModels.ChannelViewModel>, jobViewMap: ListChatChannelsModels.Response, paginatedSearchResult: Boolean)
    fun displaySearchNoResult()
    fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel)
    fun updateSubscribedChannels(channel: ExpandedChatChannelType, proUID: String)
    fun refreshRecyclerView()
}
