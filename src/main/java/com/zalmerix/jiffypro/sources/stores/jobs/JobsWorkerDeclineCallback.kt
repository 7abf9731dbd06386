package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import kotlin.collections.listOf

internal class JobsWorkerDeclineCallback(
    private val completion: (
        success: Boolean,
        type: Void?,
        error: DataError?
    ) -> Unit,
    private val worker: JobsWorker,
    private val request: JobModels.DeclineRequest
) : (Boolean, Void?, DataError?) -> Unit {
    /**
     * After a remote decline, the job is removed from the cached available jobs by the request's
     * job ID; nothing is deleted on failure.
     */
    override fun invoke(success: Boolean, payload: Void?, error: DataError?) {
        if(!success) {
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }
        worker.cacheStore.deleteAvailableJobs(jobIDs = listOf(request.jobID), completion = JobsWorkerDeclineCacheCallback(
            completion = completion
        ))
    }
}
