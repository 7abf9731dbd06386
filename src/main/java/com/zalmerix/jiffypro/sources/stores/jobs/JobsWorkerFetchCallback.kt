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
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        // A null payload counts as failure even if success is true.
        if(payload == null || !success) {
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }
        // The job is only cached once its region is known
        if(worker.regionsWorker.regionExist(id = payload.job.regionID)) {
            invokeDeferredTask(worker = worker, payload = payload, function = completion)
        } else {
            completion(false, null, error ?: DataError.UnknownReason(null))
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
     * A null type also counts as failure here, and success always drops error, giving (true, type,
     * null).
     */
    private class JobsWorkerFetchDeferredTaskWrapperCallback(private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit) : (Boolean, ExpandedJobType?, DataError?) -> Unit {
        override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
            if(type == null || !success) {
                // Cache errors pass through as they are rather than wrapped in CacheFailure, with
                // UnknownReason when none was given.
                completion(false, null, error ?: DataError.UnknownReason(null))
            } else {
                completion(true, type, null)
            }
        }
    }
}
