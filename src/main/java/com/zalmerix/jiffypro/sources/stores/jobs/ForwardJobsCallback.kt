/*
 * Relays a job map keyed by JobGroup, with its success flag and error, unchanged to the wrapped
 * completion, so it can be passed where a callback object is expected.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

internal class ForwardJobsCallback(
    private val completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit
) : (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit {

    override fun invoke(
        success: Boolean,
        result: Map<JobGroup, List<ExpandedJobType>>?,
        e: DataError?
    ) {
        completion(success, result, e)
    }
}
