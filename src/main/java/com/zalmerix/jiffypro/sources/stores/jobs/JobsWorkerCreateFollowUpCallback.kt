package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class JobsWorkerCreateFollowUpCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        // A null payload counts as failure even when success is true, since there is nothing to cache.
        if(payload == null || !success) {
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }
        // The job is only cached once its region is known
        if(worker.regionsWorker.regionExist(id = payload.job.regionID)) {
            invokeDeferredTask(worker = worker, payload = payload, function = completion)
        } else {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    null,
                    "Successfully created job remotely, but its region is not known locally"
                )
            )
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
            worker.cacheStore.createOrUpdate(payload, JobsWorkerCreateDeferredTaskWrapperCallback(
                function
            ))
        }
    }

    /**
     * On success, type and error are forwarded as given, so a null type can still reach the completion.
     */
    private class JobsWorkerCreateDeferredTaskWrapperCallback(private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit) : (Boolean, ExpandedJobType?, DataError?) -> Unit {
        override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
            // A local failure is flagged as CacheFailure because the job already exists on the
            // server.
            if(!success) {
                completion(
                    false,
                    null,
                    DataError.CacheFailure(
                        error,
                        "Successfully created job remotely, but failed locally"
                    )
                )
            } else {
                completion(success, type, error)
            }
        }

    }
}
