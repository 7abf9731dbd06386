/*
 * Adapts a network callback into a data callback, so completion never sees a NetworkError: on
 * failure it gets a DataError built by initDataError, and on success it gets null.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper

/**
 * Parses a server response into ChatMembersWrapper. A failure or a null response calls
 * completion with false.
 */
internal class ChatMembersCallback(
    private val completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit
): (Boolean, ServerResponse?, NetworkError?) -> Unit {

    override fun invoke(success: Boolean, response: ServerResponse?, error: NetworkError?) {
        when {
            success && response != null -> {
                // A new Gson is created on each call, and if response.data is not valid JSON for
                // the wrapper, fromJson throws out of invoke and completion is not called.
                val wrapper = Gson().fromJson(response.data, ChatMembersWrapper::class.java)
                completion(true, wrapper, null)
            }
            else -> {
                completion(false, null, initDataError(error))
            }
        }
    }

}
