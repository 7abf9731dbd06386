package com.zalmerix.jiffypro.sources.stores.chat

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 * Implemented by ChatNetworkService, which reads the token from the server.
 */
interface ChatService {
    /**
     * Fetch the token required to open a chat session.
     */
    fun fetchToken(completion: (Boolean, String?, DataError?) -> Unit)
}
