/*
 * Returns decline reasons from the cache straight away, then brings the cache in line with the
 * remote store. The completion first gets the cache result, and the remote fetch runs only when
 * that read succeeded with a list. Cached entries absent remotely are deleted and remote entries
 * that are new or newer are written, each write tracked by a DispatchGroup. The completion may
 * fire a second time with the remote list, but only if at least one write succeeded.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons

import com.zalmerix.jiffycore.sources.common.DispatchGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonType

class DeclineReasonWorker(
    val store: DeclineReasonsStore,
    val cacheStore: DeclineReasonsCacheStore
) : DeclineReasonsWorkerType {

    override fun fetch(completion: (Success, List<DeclineReasonType>?, DataError?) -> Unit) {
        // A failed cache read or a null list skips the remote sync entirely; an empty list still
        // syncs.
        cacheStore.fetch { success, declineReasons, error ->
            completion(success, declineReasons, error)
            if (declineReasons != null && success) {
                store.fetch { success, declineReasonsRemote, error ->
                    if (declineReasonsRemote != null && success) {
                        // Set by any successful write and decides whether the second completion is
                        // sent.
                        var hasPerformedAnyTasks = false
                        val queue = DispatchGroup()
                        val filter: (DeclineReasonType) -> Boolean = { element ->
                            !declineReasonsRemote.any {
                                it.id == element.id
                            }
                        }
                        // Example: cached ids 1, 2 and remote ids 2, 3 give id 1 here.
                        val declineReasonsToBeRemoved = declineReasons.filter(filter)

                        for (it in declineReasonsToBeRemoved) {
                            queue.enter()
                            // Both branches call leave once, so every enter is balanced even when
                            // the delete fails.
                            cacheStore.delete(it.id) { success, _, error ->
                                if (!success) {
                                    LogHelper.e("Could not delete decline reason locally from remote storage: ${error?.localizedMessage}.")
                                    queue.leave()
                                    return@delete
                                }
                                hasPerformedAnyTasks = true
                                queue.leave()
                            }
                        }

                        // A cached entry whose updatedAt is null also counts as stale, because
                        // ?.before then yields null and the elvis gives true.
                        val mapper: (DeclineReasonType) -> Boolean = { declineReasonRemote ->
                            val declineReason = declineReasons.firstOrNull { it.id == declineReasonRemote.id }
                            // Save entries missing from the cache or older than the remote version
                            (declineReason?.updatedAt?.before(declineReasonRemote.updatedAt) ?: true)
                        }

                        // With the example above, id 3 is saved, and id 2 only when its cached
                        // updatedAt is earlier than the remote one.
                        val declineReasonsToBeUpdated = declineReasonsRemote.filter(mapper)

                        for (it in declineReasonsToBeUpdated) {
                            queue.enter()
                            cacheStore.createOrUpdate(it) { success, _, error ->
                                if (!success) {
                                    LogHelper.e("Could not save new or updated decline reason locally from remote storage: ${error?.localizedMessage}.")
                                    queue.leave()
                                    return@createOrUpdate
                                }
                                hasPerformedAnyTasks = true
                                queue.leave()
                            }
                        }

                        // Runs once the writes have left the group; if there was nothing to write
                        // or every write failed, no second completion is sent.
                        queue.notify {
                            if (hasPerformedAnyTasks) {
                                // report the refreshed data once the cache has changed
                                completion(true, declineReasonsRemote, null)
                            }
                        }
                    }
                }
            }
        }
    }
}
