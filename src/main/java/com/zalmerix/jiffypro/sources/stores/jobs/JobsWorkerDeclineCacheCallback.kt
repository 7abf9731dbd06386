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
    override fun invoke(success: Boolean, payload: Void?, error: DataError?) {
        if(!success) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    error,
                    "Successfully declined job remotely, but failed locally"
                )
            )
        } else {
            completion(true, null, null)
        }
    }
}
