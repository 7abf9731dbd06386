package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressType
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType

/**
 * Compares a fetched available job with the cached copy and saves it locally when anything is
 * newer.
 */
internal class AvailableJobFetchCallback(
    private val worker: JobsWorker,
    private val id: Int,
    private val completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit,
    private val cacheElement: ExpandedAvailableJobType?
): (Boolean, AvailableJobPayload?, DataError?) -> Unit {

    override fun invoke(success: Boolean, payload: AvailableJobPayload?, error: DataError?) {
        when {
            payload != null && success -> {
                // With no cached job or timestamp, the job counts as newer.
                var isJobNewer = cacheElement?.job?.updatedAt?.before(payload.job.updatedAt) ?: true
                // A missing cached user, one with another id, or one with an older updatedAt also
                // counts as newer.
                val cachedUser = listOfNotNull(cacheElement?.user).firstOrNull { it.id == payload.user.id }
                if (cachedUser == null || cachedUser.updatedAt.before(payload.user.updatedAt)) {
                    isJobNewer = true
                }

                val cachedAddress: AvailableAddressType? = cacheElement?.address
                val isAddressNewer = cachedAddress == null || cachedAddress.updatedAt.before(payload.address.updatedAt)

                // Skip the local save when the cached copy is already up to date
                if (!isJobNewer && !isAddressNewer) return

                // Only jobs still in Requested state, and not quoted on by the current user, are
                // saved. Any other job ends without calling completion.
                if (payload.job.state == JobState.Requested && payload.quotes.none { it.professionalID == worker.preferencesWorker[DefaultsKeys.userID] }) {
                    val saveCallback = AvailableJobSaveCallback(completion)
                    worker.cacheStore.createOrUpdateAvailableJob(payload, saveCallback)
                }
            }
            // A failed fetch with no error ends silently.
            error == null -> return
            // A job that no longer exists or is forbidden is removed from the cache, and the
            // caller gets JobForbiddenError.
            error == DataError.NonExistent || error == DataError.Forbidden -> {
                worker.cacheStore.deleteAvailableJob(id, AvailableJobNoOpCallback)
                completion(false, null, DataError.JobForbiddenError())
            }
            // A caller that already got the cached job keeps it; only one without a cached copy
            // gets the error.
            else -> {
                if (cacheElement == null) completion(false, null, error)
            }
        }
    }

}
