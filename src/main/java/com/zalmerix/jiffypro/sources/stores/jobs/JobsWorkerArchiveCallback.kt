package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class JobsWorkerArchiveCallback(
    private val completion: (
        success: Boolean,
        type: ExpandedJobType?,
        error: DataError?
    ) -> Unit,
    private val worker: JobsWorker
) : (Boolean, ServerResponse?, NetworkError?) -> Unit {
    /**
     * Here the server response carries the job as raw JSON in data, which is parsed into a
     * JobPayload before caching.
     */
    override fun invoke(success: Boolean, response: ServerResponse?, error: NetworkError?) {
        if(!success || response == null) {
            // A false result or missing response is turned into a DataError by initDataError.
            completion(false, null, initDataError(error))
            return
        }
        worker.cacheStore.createOrUpdate(
            request = Gson().fromJson(response.data, JobPayload::class.java),
            completion = JobsWorkerArchiveCacheCallback(
                completion = completion
            )
        )
    }
}
