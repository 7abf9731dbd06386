package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

/**
 *
 * The completion callback for [JobsWorker.reschedule]
 *
 * @param completion    The callback to be executed when the operation is completed
 * @param worker        The [JobsWorker] instance
 */
internal class ReschedulePayloadCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.reschedule]
     *
     * @param success   true if [JobsWorker.reschedule] finished successfully, false otherwise
     * @param payload   The payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        // The rescheduled job is stored locally first. RescheduleJobCallback reports to the caller
        // only after the cache write completes.
        if (payload != null && success) {
            worker.cacheStore.createOrUpdate(
                request = payload, completion = RescheduleJobCallback(completion)
            )
            return
        }

        // This is reached on remote failure or on a null payload. The caller always receives a
        // non-null error, with UnknownReason as the fallback.
        completion(false, null, error ?: DataError.UnknownReason(null))
    }
}
