/*
 * Fetches the chat token over the app's API session. It sends the ReadChatToken route, parses the
 * response data with Gson into ChatTokenWrapper and hands back its token string through the
 * completion. Success requires both a true flag and a non-null response, and every other outcome
 * becomes a DataError.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatTokenWrapper

class ChatNetworkService(apiSession: APISessionType) : ChatService {

    /**
     * Holds the session passed to the constructor. Every token request goes through it.
     */
    val apiSession: APISessionType = apiSession

    override fun fetchToken(completion: (Boolean, String?, DataError?) -> Unit) {
        apiSession.request(APIRouter.ReadChatToken()) { success: Boolean, response: ServerResponse?, error: NetworkError? ->
            if (response != null && success) {
                // If parsing throws, ParseFailure is reported and return@request leaves the
                // lambda, so the success completion below never runs.
                val token: String = try {
                    val tokenWrapper: ChatTokenWrapper =
                        Gson().fromJson(response.data, ChatTokenWrapper::class.java)
                    tokenWrapper.token
                } catch (caught: Exception) {
                    completion(false, null, DataError.ParseFailure(caught, "chat token"))
                    return@request
                }
                completion(true, token, null)
            } else {
                // initDataError converts the possibly null NetworkError into a DataError. The log
                // line is written only after the completion has already been called.
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError)
                LogHelper.e("An error occured while fetching chat token: ${dataError.localizedMessage}.")
            }
        }
    }

}
