package com.zalmerix.jiffypro.sources.stores.chat.models

/**
 * Body of the chat token response: `{"token": "..."}`.
 */
data class ChatTokenWrapper(val token: String)
