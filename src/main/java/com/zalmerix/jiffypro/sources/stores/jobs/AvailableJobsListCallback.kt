/*
 * Forwards the success flag, job list and error to completion as received, with no filtering or
 * error mapping.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType

internal class AvailableJobsListCallback(
    private val completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit
): (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit {

    override fun invoke(success: Boolean, list: List<ExpandedAvailableJobType>?, error: DataError?) {
        completion(success, list, error)
    }

}
