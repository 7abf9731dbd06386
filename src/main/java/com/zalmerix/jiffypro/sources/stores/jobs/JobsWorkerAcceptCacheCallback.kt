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
    override fun invoke(p1: Boolean, p2: ExpandedJobType?, p3: DataError?) {
        if(!p1) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    p3 as Exception?,
                    "Successfully accepted job remotely, but failed locally"
                )
            )
        } else {
            completion(p1, p2, p3)
        }
    }
}
