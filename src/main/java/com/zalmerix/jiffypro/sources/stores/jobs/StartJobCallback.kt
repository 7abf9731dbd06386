package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

/**
 *
 * The completion callback for [JobsWorker.start]
 *
 */
internal class StartJobCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit
) : (Boolean, ExpandedJobType?, DataError?) -> Unit {

    /**
     * The completion block called from [JobsWorker.start]
     *
     * @param success   true if [JobsWorker.start] finished successfully, false otherwise
     * @param type      The job payload
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
        // The job was already started remotely, so a failure here means the local cache write
        // failed. It is wrapped as CacheFailure.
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
