/*
 * Takes an already decoded JobPayload from a quote update and writes it to the worker's cache
 * store before reporting the cached job to the caller.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class UpdateQuoteCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    private val worker: JobsWorker,
) : (Boolean, JobPayload?, DataError?) -> Unit {
    override fun invoke(success: Boolean, data: JobPayload?, error: DataError?) {
        if (data == null || !success) {
            // Without a given error, UnknownReason is sent so this failure path never passes a
            // null error.
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }
        worker.cacheStore.createOrUpdate(data) { success1, jobType, error1 ->
            if (!success1)
                // The cache error is wrapped, keeping its cause while noting the remote update
                // succeeded.
                completion(
                    false, null, DataError.CacheFailure(
                        error1,
                        "Successfully gave quote remotely, but failed locally"
                    )
                )
            else
                completion(success1, jobType, error1)
        }
    }
}
