package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class JobsWorkerFetchCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {
    override fun invoke(p1: Boolean, p2: JobPayload?, p3: DataError?) {
        // A null payload counts as failure even if p1 is true.
        if(p2 == null || !p1) {
            completion(false, null, p3 ?: DataError.UnknownReason(null))
            return
        }
        // The job is only cached once its region is known
        if(worker.regionsWorker.regionExist(id = p2.job.regionID)) {
            invokeDeferredTask(worker = worker, payload = p2, function = completion)
        } else {
            completion(false, null, p3 ?: DataError.UnknownReason(null))
        }
    }

    private companion object {
        fun invokeDeferredTask(
            worker: JobsWorker, payload: JobPayload, function: (
                success: Boolean,
                type: ExpandedJobType?,
                error: DataError?
            ) -> Unit
        ) {
            worker.cacheStore.createOrUpdate(payload, JobsWorkerFetchDeferredTaskWrapperCallback(
                function
            ))
        }
    }

    /**
     * A null type also counts as failure here, and success always drops p3, giving (true, type,
     * null).
     */
    private class JobsWorkerFetchDeferredTaskWrapperCallback(private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit) : (Boolean, ExpandedJobType?, DataError?) -> Unit {
        override fun invoke(p1: Boolean, p2: ExpandedJobType?, p3: DataError?) {
            if(p2 == null || !p1) {
                // Cache errors pass through as they are rather than wrapped in CacheFailure, with
                // UnknownReason when none was given.
                completion(false, null, p3 ?: DataError.UnknownReason(null))
            } else {
                completion(true, p2, null)
            }
        }
    }
}
