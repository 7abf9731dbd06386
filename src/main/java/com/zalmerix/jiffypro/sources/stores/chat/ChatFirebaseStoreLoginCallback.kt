/*
 * Chains a chat-token result into sign-in. A successful, non-null token goes to store.store.signIn
 * together with the caller's completion, and anything else is logged and reported as a failure.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper

class ChatFirebaseStoreLoginCallback(
    private val completion: (Boolean, Void?, DataError?) -> Unit,
    private val store: ChatFirebaseStore
) : (Boolean, String?, DataError?) -> Unit {
    override fun invoke(success: Boolean, result: String?, error: DataError?) {
        val newResult = result
        if (newResult != null && success) {
            store.store.signIn(newResult, completion)
        } else {
            LogHelper.e("Firebase token from server failed.")
            // Falls back to UnknownReason when the token step failed without giving an error.
            completion(false, null, error ?: DataError.UnknownReason(null))
        }
    }
}
