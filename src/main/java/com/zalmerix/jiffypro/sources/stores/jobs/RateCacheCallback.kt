package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 *
 * The cache completion callback for [JobsWorker.rate]
 *
 */
internal class RateCacheCallback(
    private val completion: (Boolean, Void?, DataError?) -> Unit
) : (Boolean, Void?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.rate]
     *
     * @param success   true if [JobsWorker.rate] finished successfully, false otherwise
     * @param data   The payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, data: Void?, error: DataError?) {
        // The rating was already accepted remotely, so a failure here means only the local copy is
        // stale. It is wrapped as CacheFailure.
        if (!success) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    error,
                    "Successfully rated job remotely, but failed locally"
                )
            )
            return
        }

        // The result is Void, so success carries neither a value nor an error.
        completion(true, null, null)
    }
}
