/*
 * Enumerates the display states a chat channel list can take.
 */
package com.zalmerix.pro.scenes.listChatChannels

enum class ChatListViewState {
    Default,
    Searching,
    SubscribedChannels,
    SearchNoResult,
    DisplaySearchResult,
    EmptyChatChannel
}
