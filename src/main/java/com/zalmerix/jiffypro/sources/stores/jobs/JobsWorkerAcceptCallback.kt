package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class JobsWorkerAcceptCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {
    /**
     * Caches only after a remote success with a payload; a null payload counts as failure.
     */
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        if(payload == null || !success) {
            // Falls back to UnknownReason so a failure always carries an error.
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }
        worker.cacheStore.createOrUpdate(request = payload, completion = JobsWorkerAcceptCacheCallback(
            completion = completion
        ))
    }
}
