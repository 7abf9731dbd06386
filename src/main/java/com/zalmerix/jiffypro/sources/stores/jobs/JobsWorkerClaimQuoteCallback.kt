package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class JobsWorkerClaimQuoteCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {
    /**
     * Caches the claimed job only when the remote call succeeded with a payload; otherwise
     * completes with the given error or UnknownReason.
     */
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        if(payload == null || !success) {
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }
        worker.cacheStore.createOrUpdate(request = payload, completion = JobsWorkerClaimQuoteCacheCallback(
            completion = completion
        ))
    }
}
