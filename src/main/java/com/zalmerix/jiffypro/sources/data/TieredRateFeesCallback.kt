package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees

class TieredRateFeesCallback constructor(val callback:
                                         CoroutineCallback<Pair<TieredRateFees?, DataError?>>)
    : (Boolean, TieredRateFees?, DataError?) -> Unit {
    override fun invoke(p1: Boolean, p2: TieredRateFees?, p3: DataError?) {
        // A true flag with a null payload is a failure. p3 is forwarded as is and may be null,
        // which gives a pair of two nulls.
        if (!p1 || p2 == null) {
            LogHelper.e("Failed to get tiered rate fees: $p3")
            callback.onComplete(Pair(null, p3))
        } else {
            callback.onComplete(Pair(p2, null))
        }
    }
}
