/*
 * Turns the server's reply to a request that marks a channel's messages as read into the store's
 * completion. On success it reports (true, null, null). On failure it logs the channel ID and
 * reports either NonExistent or DatabaseFailure, chosen by the store's isUnauthorized check.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.google.firebase.FirebaseException
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.ServerResponse

class ChatFirebaseStoreMarkAllAsReadCallback(
    private val channelID: String,
    private val error: FirebaseException?,
    private val completion: (Boolean, Void?, DataError?) -> Unit,
    private val store: ChatFirebaseStore
) : (Boolean, ServerResponse?, NetworkError?) -> Unit {
    override fun invoke(success: Boolean, data: ServerResponse?, error: NetworkError?) {
        if (!success) {
            LogHelper.e("Could not mark all messages as read for channel \"$channelID\": ${this.error?.localizedMessage}")
            // The failure is classified using the FirebaseException captured at construction, not
            // the NetworkError passed to invoke. An unauthorized one is reported as NonExistent.
            if (store.isUnauthorized(this.error)) {
                completion(false, null, DataError.NonExistent)
            } else {
                completion(
                    false,
                    null,
                    DataError.DatabaseFailure(this.error)
                )
            }
            // Returning here keeps the success completion below from also firing, so the caller is
            // notified exactly once.
            return
        }

        completion(true, null, null)
    }
}
