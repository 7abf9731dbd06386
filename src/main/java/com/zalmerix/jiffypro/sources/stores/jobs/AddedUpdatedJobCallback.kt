package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType

/**
 *
 * The completion callback for the internal method
 * [JobsWorker.handleJobsFromServer]
 *
 * @param worker        The [JobsWorker] instance
 * @param index         The index of the job out of [addedUpdatedJobIds]
 * @param addedUpdatedJobIds    The total set of jobs from the server
 * @param results       Each finished job's error (null when it went well) by its index, shared by
 * the batch
 * @param completion    The completion block to be executed at the end of the
 * entire operation
 */
internal class AddedUpdatedJobCallback(
    private val worker: JobsWorker,
    private val index: Int,
    private val addedUpdatedJobIds: List<Int>,
    private val results: MutableMap<Int, DataError?>,
    private val completion: (Boolean, Void?, DataError?) -> Unit
) : (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit {

    /**
     * The completion block called from
     * [JobsWorker.handleJobsFromServer]
     *
     * @param success   true if the job was stored successfully or skipped, false otherwise
     * @param type   The newly inserted available job, null for a job that is no longer requested
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, type: ExpandedAvailableJobType?, error: DataError?) {
        if (success && type != null) {
            // Jobs the current user already quoted on are no longer available to them
            if (type.toExpandedJobType.quotes.any{ quote ->
                    quote.quote.professionalID == worker.preferencesWorker[DefaultsKeys.userID] }) {
                // The deletion result is ignored, and the completion below does not wait for it.
                worker.cacheStore.deleteAvailableJob(type.job.id, IgnoreVoidResultCallback)
            }
        }

        // The job that finishes last, in whatever order they finish, reports for the batch: success
        // when every job went well, else the first error.
        val failure = synchronized(results) {
            results[index] = if (success) null else error ?: DataError.UnknownReason(null)
            if (results.size < addedUpdatedJobIds.size) return
            results.values.firstOrNull { it != null }
        }
        completion(failure == null, null, failure)
    }
}
