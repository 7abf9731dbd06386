/*
 * Coordinates to-do reads and writes between a remote store and a local cache store, and every
 * call reports back through a completion of success, data and error. List reads come only from the
 * cache. A single read answers from the cache, falls back to the remote store when the cache has
 * no such item, and otherwise may refresh the cache from a newer remote copy. Update, complete and
 * dismiss write to the remote store first and cache the returned to-do only on success, so the
 * cache holds what the remote side returned.
 */
package com.zalmerix.jiffypro.sources.stores.todos

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.enums.ToDoState
import com.zalmerix.jiffypro.sources.stores.todos.models.ExpandedToDoType
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoModels
import org.json.JSONException

class ToDoWorker(val store: ToDoStore, val cacheStore: ToDoCacheStore, val syncWorker: SyncWorkerType) :
    ToDoWorkerType {
    override fun fetch(
        states: List<ToDoState>,
        completion: (success: Boolean, data: List<ExpandedToDoType>?, error: DataError?) -> Unit
    ) {
        // Reads only the cache and makes no remote call, so results are as fresh as the last
        // cached write.
        cacheStore.fetch(states, completion)
    }

    // Answers from the cache first, then refreshes the cached to-do if the remote one is newer.
    override fun fetch(
        id: Int, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    ) {
        cacheStore.fetch(id) { success, data, error ->
            if (error == DataError.NonExistent) {
                store.fetch(id) { success, data, error ->
                    if (data == null || !success) {
                        // A missing error is replaced with UnknownReason, so every failure carries
                        // an error.
                        completion(false, null, error ?: DataError.UnknownReason(null))
                        return@fetch
                    }
                    cacheStore.createOrUpdate(data, completion)
                }
                return@fetch
            }
            // The caller gets the cached copy at once, and with the refresh below, completion may
            // run a second time.
            completion(success, data, error)
            if (data == null || !success) {
                return@fetch
            }
            store.fetch(id) { success, updated, error ->
                if (updated == null || !data.todo.updatedAt.before(updated.updatedAt) || !success) {
                    return@fetch
                }
                cacheStore.createOrUpdate(updated) { success, data, error ->
                    if (!success) {
                        // A failed refresh is only logged, because the caller already got the
                        // cached copy.
                        LogHelper.e("Could not save updated to-do locally from remote storage: ${error?.localizedMessage ?: ""}")
                        return@createOrUpdate
                    }
                    completion(success, data, error)
                }
            }
        }
    }

    /**
     * Nothing here catches JSONException, so one raised by the store call reaches the caller.
     */
    @Throws(JSONException::class)
    override fun update(
        id: Int,
        request: ToDoModels.Request,
        completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    ) {
        store.update(id, request) { success, data, error ->
            if (data == null || !success) {
                completion(false, null, error ?: DataError.UnknownReason(null))
                return@update
            }
            cacheStore.createOrUpdate(data) { success, data, error ->
                if (!success) {
                    // The remote change has already been applied, so a cache failure is wrapped in
                    // CacheFailure to tell it apart from a remote failure.
                    return@createOrUpdate completion(
                        false,
                        null,
                        DataError.CacheFailure(
                            error, "Successfully updated to-do remotely, but failed locally"
                        )
                    )
                }
                completion(success, data, error)
            }
        }
    }

    override fun complete(
        id: Int, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    ) {
        store.complete(id) { success, data, error ->
            if (data == null || !success) {
                completion(false, null, error ?: DataError.UnknownReason(null))
                return@complete
            }
            cacheStore.createOrUpdate(data) { success, data, error ->
                if (!success) {
                    return@createOrUpdate completion(
                        false,
                        null,
                        DataError.CacheFailure(
                            error, "Successfully completed to-do remotely, but failed locally"
                        )
                    )
                }
                completion(success, data, error)
            }
        }
    }

    override fun dismiss(
        id: Int, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    ) {
        store.dismiss(id) { success, data, error ->
            if (data == null || !success) {
                completion(false, null, error ?: DataError.UnknownReason(null))
                return@dismiss
            }
            cacheStore.createOrUpdate(data) { success, data, error ->
                if (!success) {
                    LogHelper.e("Successfully dismissed to-do remotely, but failed locally: ${error?.localizedMessage ?: ""}")

                    return@createOrUpdate completion(
                        false,
                        null,
                        DataError.CacheFailure(
                            error, "Successfully dismissed to-do remotely, but failed locally"
                        )
                    )
                }
                completion(success, data, error)
            }
        }
    }
}
