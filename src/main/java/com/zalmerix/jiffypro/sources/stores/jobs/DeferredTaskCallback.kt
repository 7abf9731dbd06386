/*
 * Reconciles a remotely fetched job with its cached copy. When a payload arrives, it checks
 * whether any remote part is newer or absent locally. If so, it saves the payload through the
 * worker's cacheStore and reports the stored job; if not, it returns without calling completion.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload

internal class DeferredTaskCallback(
    private val worker: JobsWorker,
    private val id: Int,
    private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    private val cacheElement: ExpandedJobType
) : (Boolean, JobPayload?, DataError?) -> Unit {

    override fun invoke(
        success: Boolean,
        payload: JobPayload?,
        e: DataError?
    ) {
        if (payload != null && success) {
            // The cache is only rewritten when some part of the remote job is newer or missing locally
            var shouldUpdate: Boolean = cacheElement.job.updatedAt.before(payload.job.updatedAt)

            // The remote user is matched by id against the job's user and every quote and receipt
            // user, so a match anywhere in the cached job counts.
            val cachedUsers = listOfNotNull(cacheElement.user) + cacheElement.quotes.mapNotNull { it.user } + cacheElement.receipts.mapNotNull { it.user }

            val remoteUser = payload.user
            val cachedUser = cachedUsers.firstOrNull { it.id == remoteUser.id }
            // A differing hasCreditCards flag forces a rewrite even when the timestamps match.
            if (cachedUser == null || cachedUser.updatedAt.before(remoteUser.updatedAt) || cachedUser.hasCreditCards != remoteUser.hasCreditCards) {
                shouldUpdate = true
            }

            val remoteAddress = payload.address
            val cachedAddress = cacheElement.address
            if (cachedAddress == null || cachedAddress.updatedAt.before(remoteAddress.updatedAt)) {
                shouldUpdate = true
            }

            // Remote quotes and receipts missing from the cache by id force a rewrite; cached
            // items absent remotely do not.
            payload.quotes.forEach { element ->
                val localElement = cacheElement.quotes.firstOrNull { it.quote.id == element.id }?.quote
                if (localElement == null || localElement.updatedAt.before(element.updatedAt)) {
                    shouldUpdate = true
                }
            }

            payload.receipts.forEach { element ->
                val localElement = cacheElement.receipts.firstOrNull { it.receipt.id == element.id }?.receipt
                if (localElement == null || localElement.updatedAt.before(element.updatedAt)) {
                    shouldUpdate = true
                }
            }

            if (!shouldUpdate) return

            // Completion fires only when the store returns a job and created is true; otherwise
            // the failure is only logged.
            worker.cacheStore.createOrUpdate(payload) { created: Boolean, job: ExpandedJobType?, error: DataError? ->
                if (job != null && created) {
                    completion(created, job, error)
                } else {
                    LogHelper.e("Could not save updated job locally from remote storage: ${error?.localizedMessage ?: ""}")
                }
            }

        } else if (e != null) {
            // NonExistent removes the cached job for id and ignores the delete result. A null
            // payload with a null e calls nothing.
            if (e == DataError.NonExistent) worker.cacheStore.delete(id) { _, _, _ -> }
            completion(false, null, e)
        }
    }
}
