package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

internal class JobsWorkerClaimQuoteCacheCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit
) : (Boolean, ExpandedJobType?, DataError?) -> Unit {
    /**
     * A failed cache write after a successful remote quote claim reports false, wrapping the cache
     * error in CacheFailure; success passes through unchanged.
     */
    override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
        if(!success) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    error,
                    "Successfully claimed quote remotely, but failed locally"
                )
            )
        } else {
            completion(success, type, error)
        }
    }
}
