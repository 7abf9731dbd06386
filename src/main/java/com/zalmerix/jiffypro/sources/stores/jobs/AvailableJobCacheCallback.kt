/*
 * Handles an available job read from the cache. A usable cached job goes to completion at once,
 * and the job is then always fetched remotely, so completion can be called a second time with
 * saved fresh data or an error.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType

internal class AvailableJobCacheCallback(
    private val completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit,
    private val worker: JobsWorker,
    private val id: Int
): (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit {

    override fun invoke(success: Boolean, type: ExpandedAvailableJobType?, error: DataError?) {
        // A failed cache read skips the cached completion, but the remote fetch still happens.

        if (success && error == null && type != null) {
            completion(true, type, null)
        }

        // type is passed even after an unsuccessful read, and the fetch callback compares against
        // it and checks it before reporting errors.
        val fetchCallback = AvailableJobFetchCallback(worker, id, completion, type)
        worker.store.fetchAvailableJob(id, fetchCallback)
    }

}
