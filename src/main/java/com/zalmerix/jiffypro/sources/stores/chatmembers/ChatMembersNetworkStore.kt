/*
 * Loads chat members and chat-linked jobs for a list of ids through the injected API session,
 * parsing each response body with Gson into a typed model. Both paths hand the parsed model to the
 * completion on success, otherwise a DataError built from the session's error.
 */
package com.zalmerix.jiffypro.sources.stores.chatmembers

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload

class ChatMembersNetworkStore(val apiSession: APISessionType) : ChatMembersNetworkStoreType {

    override fun fetch(uidList: ArrayList<String>,completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit) {
        // Completion reports success with no error when the request succeeds with a non-null
        // response, and otherwise reports failure with the request's error.
        apiSession.request(APIRouter.ReadChatMembers(uidList)) { success, users, error ->
            if (success && users != null) {
                // A fresh Gson instance parses each response; the wrapper is passed on as parsed.
                val data = Gson().fromJson(users.data, ChatMembersWrapper::class.java)
                completion(true, data, null)
            } else {
                completion(false, null, initDataError(error))
            }
        }
    }

     override fun fetchChatJob(
        uidList: ArrayList<String>,
        completion: (Boolean, JobsListPayload?, DataError?) -> Unit
    ) {
        // Same success rule as fetch: only success with a non-null response yields the jobs
        // payload; anything else reports failure.
        apiSession.request(APIRouter.GetChatJobs(uidList)) { success, requests, error ->
            if (success && requests != null) {
                val data = Gson().fromJson(requests.data, JobsListPayload::class.java)
                completion(true, data, null)
            } else {
                completion(false, null, initDataError(error))
            }
        }
    }


}
