package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

/**
 *
 * The completion callback for [JobsWorker.finish]
 *
 * @param completion    The callback to be executed when the operation is completed
 * @param worker        The [JobsWorker] instance
 */
internal class FinishJobPayloadCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.finish]
     *
     * @param success   true if [JobsWorker.finish] finished successfully, false otherwise
     * @param payload   The payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        // The job is written to the local cache before the caller hears back. FinishJobCallback
        // reports the outcome once that write completes.
        if (payload != null && success) {
            worker.cacheStore.createOrUpdate(
                request = payload, completion = FinishJobCallback(completion)
            )
            return
        }

        // This is reached on remote failure, or on success with a null payload. Either way the
        // caller gets a non-null error, with UnknownReason as the fallback.
        completion(false, null, error ?: DataError.UnknownReason(null))
    }
}
