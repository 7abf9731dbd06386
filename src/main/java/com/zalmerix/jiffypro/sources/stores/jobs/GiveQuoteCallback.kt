package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

/**
 *
 * The completion callback for [JobsWorker.giveQuote]
 *
 */
internal class GiveQuoteCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit
) : (Boolean, ExpandedJobType?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.giveQuote]
     *
     * @param success   true if [JobsWorker.giveQuote] finished successfully, false otherwise
     * @param type      The job payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
        // The quote was already accepted remotely, so a failure here means only the local cache
        // write failed. It is wrapped as CacheFailure instead of passed through.
        if (!success) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    error,
                    "Successfully gave quote remotely, but failed locally"
                )
            )
            return
        }

        // On success, the cached job and error are forwarded unchanged.
        completion(success, type, error)
    }
}
