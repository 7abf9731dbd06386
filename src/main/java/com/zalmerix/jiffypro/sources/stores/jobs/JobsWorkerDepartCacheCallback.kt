package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

internal class JobsWorkerDepartCacheCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit
) : (Boolean, ExpandedJobType?, DataError?) -> Unit {
    /**
     * A cache failure after a successful remote depart reports false with CacheFailure; otherwise
     * the cached result is forwarded unchanged.
     */
    override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
        if(!success) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    error,
                    "Successfully departed job remotely, but failed locally"
                )
            )
        } else {
            completion(success, type, error)
        }
    }
}
