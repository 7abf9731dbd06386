package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees

class TieredRateFeesCallback constructor(val callback:
                                         CoroutineCallback<Pair<TieredRateFees?, DataError?>>)
    : (Boolean, TieredRateFees?, DataError?) -> Unit {
    override fun invoke(success: Boolean, payload: TieredRateFees?, error: DataError?) {
        // A true flag with a null payload is a failure. The error is forwarded as is and may be null,
        // which gives a pair of two nulls.
        if (!success || payload == null) {
            LogHelper.e("Failed to get tiered rate fees: $error")
            callback.onComplete(Pair(null, error))
        } else {
            callback.onComplete(Pair(payload, null))
        }
    }
}
