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
    override fun invoke(p1: Boolean, p2: ExpandedJobType?, p3: DataError?) {
        if(!p1) {
            completion(
                false,
                null,
                DataError.CacheFailure(
                    p3 as Exception?,
                    "Successfully departed job remotely, but failed locally"
                )
            )
        } else {
            completion(p1, p2, p3)
        }
    }
}
