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
 * @param completion    The completion block to be executed at the end of the
 * entire operation
 */
internal class AddedUpdatedJobCallback(
    private val worker: JobsWorker,
    private val index: Int,
    private val addedUpdatedJobIds: List<Int>,
    private val completion: (Boolean, Void?, DataError?) -> Unit
) : (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit {

    /**
     * The completion block called from
     * [JobsWorker.handleJobsFromServer]
     *
     * @param success   true if the job was stored successfully, false otherwise
     * @param type   The newly inserted available job
     * @param error     The error payload
     */
    override fun invoke(success: Boolean, type: ExpandedAvailableJobType?, error: DataError?) {
        // When success is true, type is assumed non-null; the !! below throws otherwise.
        if (success) {
            // Jobs the current user already quoted on are no longer available to them
            if (type!!.toExpandedJobType.quotes.any{ quote ->
                    quote.quote.professionalID == worker.preferencesWorker[DefaultsKeys.userID] }) {
                // The deletion result is ignored, and the completion below does not wait for it.
                worker.cacheStore.deleteAvailableJob(type.job.id, IgnoreVoidResultCallback)
            }
        }

        // Only the callback for the last index reports completion, and only if it succeeded. For
        // example, with 3 ids that is index 2. An empty list never matches, because size - 1 is
        // -1.
        if (success && (index == addedUpdatedJobIds.size - 1)) completion(true, null, null)
    }
}
