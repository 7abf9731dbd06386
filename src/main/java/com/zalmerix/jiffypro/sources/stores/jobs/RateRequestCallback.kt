package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels

/**
 * This is the completion for the remote step of JobsWorker.rate. On success, the same request is
 * then applied to the cache.
 */
internal class RateRequestCallback(
    private val completion: (Boolean, Void?, DataError?) -> Unit,
    private val worker: JobsWorker,
    private val request: JobModels.RateRequest
) : (Boolean, Void?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.rate]
     *
     * @param success   true if [JobsWorker.rate] finished successfully, false otherwise
     * @param data   The payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, data: Void?, error: DataError?) {
        // A remote failure stops here, so the cache is never updated, and the error is never null.
        if (!success) {
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }

        worker.cacheStore.rate(request, RateCacheCallback(completion))
    }
}
