package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

/**
 *
 * The completion callback for [JobsWorker.finish]
 *
 */
internal class FinishJobCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit
) : (Boolean, ExpandedJobType?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.finish]
     *
     * @param success   true if [JobsWorker.finish] finished successfully, false otherwise
     * @param type      The job payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
        // The remote call has already succeeded by this point, so a failure here is a local cache
        // write error. It is wrapped as CacheFailure rather than passed through.
        if (!success) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    error,
                    "Successfully started job remotely, but failed locally"
                )
            )
            return
        }

        // On success, the cached job and error are forwarded unchanged.
        completion(success, type, error)
    }
}
