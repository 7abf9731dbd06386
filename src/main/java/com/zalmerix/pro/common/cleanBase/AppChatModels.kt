package com.zalmerix.pro.common.cleanBase

/**
 * The unread chat count shared by the screens that show it.
 */
sealed class AppChatModels {
    class FetchedUnreadRequest : AppChatModels()
    class FetchedUnreadResponse(val count: Int) : AppChatModels()

    /**
     * count is the badge text; null shows no badge.
     */
    class UnreadChatViewModel(val count: String?) : AppChatModels()
}
