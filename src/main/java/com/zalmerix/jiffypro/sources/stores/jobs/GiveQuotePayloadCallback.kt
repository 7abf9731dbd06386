package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

/**
 *
 * The completion callback for [JobsWorker.giveQuote]
 *
 * @param completion    The callback to be executed when the operation is completed
 * @param worker        The [JobsWorker] instance
 */
internal class GiveQuotePayloadCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    private val worker: JobsWorker
) : (Boolean, JobPayload?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.giveQuote]
     *
     * @param success   true if [JobsWorker.giveQuote] finished successfully, false otherwise
     * @param payload      The payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, payload: JobPayload?, error: DataError?) {
        // The quoted job is stored locally before the caller is told. GiveQuoteCallback reports
        // the outcome once the cache write completes.
        if (payload != null && success) {
            worker.cacheStore.createOrUpdate(
                request = payload, completion = GiveQuoteCallback(completion)
            )
            return
        }

        // This covers remote failure and success with a null payload. Both give the caller a
        // non-null error, falling back to UnknownReason.
        completion(false, null, error ?: DataError.UnknownReason(null))
    }
}
