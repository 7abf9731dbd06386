/*
 * Answers user fetches and searches from a remote store backed by an optional local cache. A fetch
 * reads the cache first: on a miss it asks the remote store and saves the result, and on a hit it
 * answers at once and then checks the remote store for a newer copy. A search asks the remote
 * store first and falls back to the cache.
 */
package com.zalmerix.jiffypro.sources.stores.users

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.users.models.UserModels
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

/**
 * A worker class that fetches user/pro information from the remote store or from the local cache.
 */
class UsersWorker(val store: UsersStore,
                  val cacheStore: UsersCacheStore?,
                  val preferencesWorker: PreferencesWorkerType) : UsersWorkerType {

    /**
     * Fetch pro details from local storage (if exists). If it does exist, fetch remote data to
     * update local cache.
     */
    override fun fetch(id: Int, completion: (Boolean, UserType?, DataError?) -> Unit) {

        // Without a cache the remote store answers directly, and the safe call below then skips
        // the cache step.
        if (cacheStore == null) {
            store.fetch(id, completion)
        }

        cacheStore?.fetch(id) { success, userType, error ->

            if (error is DataError.NonExistent) {

                store.fetch(id) { remoteSuccess, remoteUserType, remoteError ->
                    if (remoteUserType != null && remoteSuccess) {
                        // The caller receives the outcome of saving the remote user, not the
                        // remote reply itself.
                        cacheStore.createOrUpdate(remoteUserType, completion)
                    } else {
                        completion(remoteSuccess, remoteUserType, remoteError)
                    }
                }

            } else {

                // The cached data is reported at once, so the completion can fire a second time
                // below with fresher data.
                completion(success, userType, error)

                if (userType != null && success) {
                    store.fetch(id) { remoteSuccess, remoteUserType, _ ->

                        if (remoteUserType != null &&
                            userType.updatedAt.before(remoteUserType.updatedAt) && remoteSuccess) {
                            cacheStore.createOrUpdate(remoteUserType) { createSuccess, createdUserType, createError ->

                                if (!createSuccess) {
                                    // A failed save is only logged, so the caller keeps just the
                                    // cached result.
                                    LogHelper.e(message = "Could not save updated user locally from remote storage: " +
                                        (createError?.localizedMessage ?: ""))
                                } else {
                                    completion(createSuccess, createdUserType, createError)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun search(request: UserModels.SearchRequest, completion: (Boolean, List<UserType>?, DataError?) -> Unit) {
        store.search(request) { remoteSuccess, remoteUsers, remoteError ->

            /**
             * Check whether remote response contains a valid response, else try local search.
             */
            if (remoteUsers != null && remoteSuccess) {
                completion(true, remoteUsers, null)
            } else {
                // Without a cache the remote failure is passed on; with one, the local search
                // result replaces it.
                if (cacheStore == null) completion(remoteSuccess, remoteUsers, remoteError)
                cacheStore?.search(request) { localSuccess, localUsers, localError ->
                    completion(localSuccess, localUsers, localError)
                }
            }
        }
    }
}
