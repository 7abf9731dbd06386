package com.zalmerix.pro.scenes.listChatChannels

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelRadioButtonType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsModels
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsPresentable

/**
 * Handles the chat list scene: the subscribed channels, search and the unread count.
 */
class ListChatChannelsInteractor(
    private val presenter: ListChatChannelsPresentable,
    val chatWorker: ChatWorkerType,
    val preferencesWorker: PreferencesWorkerType
) {

    private fun response(channels: List<ExpandedChatChannelType>): ListChatChannelsModels.Response =
        ListChatChannelsModels.Response(
            channels,
            preferencesWorker.get(DefaultsKeys.userUID) ?: "",
            preferencesWorker.get(DefaultsKeys.userID) ?: 0
        )

    /**
     * The first result holds every channel of the first `page` pages; later results hold only the
     * channels changed since.
     */
    fun subscribeChannels(page: Int, type: ChatChannelRadioButtonType): SubscriptionToken {
        var first = true
        return chatWorker.subscribeChannels(page, type) { success, data, error ->
            if (data == null || !success) {
                presenter.presentSubscribedChannels(error ?: DataError.UnknownReason(null))
                return@subscribeChannels
            }
            when {
                !first -> presenter.presentUpdatedSubscribedChannels(response(data))
                data.isEmpty() -> presenter.presentEmptySubscribedChannels()
                else -> presenter.presentSubscribedChannels(response(data))
            }
            first = false
        }
    }

    /**
     * The first page searches among the pro's channels; later pages follow the search's ranking.
     */
    fun searchChannels(text: String, page: Int) {
        val completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit = { success, data, error ->
            if (data == null || !success) {
                presenter.presentSearchedChannels(error ?: DataError.UnknownReason(null))
            } else if (data.isEmpty()) {
                // An empty later page only ends the paging.
                if (page == 1) presenter.presentSearchNoResult()
            } else {
                presenter.presentSearchedChannels(response(data), page > 1)
            }
        }
        if (page == 1) chatWorker.searchChannel(text, page, completion) else chatWorker.searchChannelPaginated(text, page, completion)
    }

    fun fetchUnreadChatCount() {
        chatWorker.fetchUnreadCount { success, count, error ->
            if (count != null && success) {
                presenter.presentFetchedUnreadChatCount(AppChatModels.FetchedUnreadResponse(count))
            } else {
                presenter.presentFetchedUnreadChatCount(error ?: DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Fetches one channel again, for a chat activity on it.
     */
    fun fetchChannel(channelID: String) {
        chatWorker.fetchChannel(channelID) { success, channel, _ ->
            if (channel != null && success) presenter.updateSubscribedChannels(channel, preferencesWorker.get(DefaultsKeys.userUID) ?: "")
        }
    }

    /**
     * Shows a changed channel in place of its row.
     */
    fun updateChannel(channel: ExpandedChatChannelType) {
        presenter.presentUpdatedSubscribedChannels(response(listOf(channel)))
    }
}
