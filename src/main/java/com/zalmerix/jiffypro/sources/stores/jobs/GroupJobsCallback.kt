/*
 * Narrows a grouped job result to the list for one JobGroup and hands it to completion.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

internal class GroupJobsCallback(
    private val group: JobGroup,
    private val completion: (Boolean, List<ExpandedJobType>?, DataError?) -> Unit
) : (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit {

    override fun invoke(
        success: Boolean,
        result: Map<JobGroup, List<ExpandedJobType>>?,
        e: DataError?
    ) {
        val jobs = result?.get(group)

        // Success needs the flag plus an entry for group. An absent key fails with e or
        // UnknownReason, while an empty list still succeeds.
        if (result != null && jobs != null && success) {
            completion(true, jobs, null)
        } else {
            completion(false, null, e ?: DataError.UnknownReason(null))
        }
    }
}
