package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload

class SecondaryPayloadCallback constructor(val callback:
                                            CoroutineCallback<Pair<SecondaryPayload?, DataError?>>,
                                           val regionId:
                                           Int?
): (Boolean, SecondaryPayload?, DataError?) -> Unit {
    override fun invoke(success: Boolean, payload: SecondaryPayload?, error: DataError?) {
        // A null payload counts as failure even when the flag is true.
        if (!success || payload == null) {
            LogHelper.e("Failed to get secondary payload: $error")            // Log error.
            // The error is passed on unchanged, so this pair can hold two nulls when no error was given.
            callback.onComplete(Pair(null, error))
        } else {

            // An empty payload still completes with the payload; only the debug log marks it as not
            // modified.
            if (payload.isEmpty) {
                LogHelper.d("Data seed for secondary payload not modified for region $regionId.")
                callback.onComplete(Pair(payload, null))
            } else {
                callback.onComplete(Pair(payload, null))
            }
        }
    }
}
