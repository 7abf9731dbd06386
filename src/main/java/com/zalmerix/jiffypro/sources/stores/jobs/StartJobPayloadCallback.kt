package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

/**
 *
 * The completion callback for [JobsWorker.start]
 *
 * @param completion    The callback to be executed when the operation is completed
 * @param worker        The [JobsWorker] instance
 */
internal class StartJobPayloadCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.start]
     *
     * @param success   true if [JobsWorker.start] finished successfully, false otherwise
     * @param payload      The payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        // The started job is written to the cache before the caller is told. StartJobCallback
        // reports once that write completes.
        if (payload != null && success) {
            worker.cacheStore.createOrUpdate(
                request = payload, completion = StartJobCallback(completion)
            )
            return
        }

        // This covers remote failure and success with a null payload. Both give the caller a
        // non-null error, using UnknownReason when none was supplied.
        completion(false, null, error ?: DataError.UnknownReason(null))
    }
}
