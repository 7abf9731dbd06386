package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

internal class JobsWorkerDeclineCacheCallback(
    private val completion: (
        success: Boolean,
        type: Void?,
        error: DataError?
    ) -> Unit
) : (Boolean, Void?, DataError?) -> Unit {
    /**
     * Success always reports (true, null, null); a failed local deletion still reports false
     * although the decline reached the server.
     */
    override fun invoke(p1: Boolean, p2: Void?, p3: DataError?) {
        if(!p1) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    p3 as Exception?,
                    "Successfully declined job remotely, but failed locally"
                )
            )
        } else {
            completion(true, null, null)
        }
    }
}
