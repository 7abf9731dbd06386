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
    override fun invoke(p1: Boolean, p2: JobPayload?, p3: DataError?) {
        if(p2 == null || !p1) {
            // Falls back to UnknownReason so a failure always carries an error.
            completion(false, null, p3 ?: DataError.UnknownReason(null))
            return
        }
        worker.cacheStore.createOrUpdate(request = p2, completion = JobsWorkerAcceptCacheCallback(
            completion = completion
        ))
    }
}
