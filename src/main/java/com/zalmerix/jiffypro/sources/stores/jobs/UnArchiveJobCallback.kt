/*
 * Turns a network response to an unarchive request into the caller's result: a failed or empty
 * response is reported at once, otherwise the body is parsed as a JobPayload with Gson and written
 * to the worker's cache store, whose job is what the caller receives.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class UnArchiveJobCallback(
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    private val worker: JobsWorker,
) : (Boolean, ServerResponse?, NetworkError?) -> Unit {
    override fun invoke(success: Boolean, data: ServerResponse?, error: NetworkError?) {
        // A null body counts as failure even when success is true; the network error is converted
        // by initDataError.
        if (!success || data == null) {
            completion(false, null, initDataError(error))
            return
        }
        val gson = Gson()
        val payload = gson.fromJson(data.data, JobPayload::class.java)
        worker.cacheStore.createOrUpdate(payload) { success1: Boolean, jobType: ExpandedJobType?, error1: DataError? ->
            if (!success1)
                // The server already unarchived the job, so this failure only means the local copy
                // is stale.
                completion(
                    false, null,
                    DataError.CacheFailure(
                        error1,
                        "Successfully unarchived job remotely, but failed locally"
                    )
                )
            else
                completion(success1, jobType, error1)
        }
    }
}
