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
    override fun invoke(p1: Boolean, p2: SecondaryPayload?, p3: DataError?) {
        // A null payload counts as failure even when the flag is true.
        if (!p1 || p2 == null) {
            LogHelper.e("Failed to get secondary payload: $p3")            // Log error.
            // p3 is passed on unchanged, so this pair can hold two nulls when no error was given.
            callback.onComplete(Pair(null, p3))
        } else {

            // An empty payload still completes with p2; only the debug log marks it as not
            // modified.
            if (p2.isEmpty) {
                LogHelper.d("Data seed for secondary payload not modified for region $regionId.")
                callback.onComplete(Pair(p2, null))
            } else {
                callback.onComplete(Pair(p2, null))
            }
        }
    }
}
