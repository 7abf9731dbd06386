package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

/**
 * Maps the cache result after a remote accept, so a local failure still reports false even though
 * the server has already accepted.
 */
internal class JobsWorkerAcceptCacheCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit
) : (Boolean, ExpandedJobType?, DataError?) -> Unit {
    override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
        if(!success) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    error,
                    "Successfully accepted job remotely, but failed locally"
                )
            )
        } else {
            completion(success, type, error)
        }
    }
}
