package com.zalmerix.jiffypro.sources.stores.professionals

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalsModels
import com.zalmerix.jiffypro.sources.stores.users.models.DeviceModels

/**
 * Concrete ProfessionalsWorkerType which coordinates fetching/updating professional(s).
 */
class ProfessionalsWorker(
    val store: ProfessionalsStore,
    val cacheStore: ProfessionalsCacheStore?,
    val preferencesWorker: PreferencesWorkerType
) : ProfessionalsWorkerType {

    override fun fetchCurrent(completion: (Boolean, ProfessionalType?, DataError?) -> Unit) {
        val id: Int? = this.preferencesWorker.get(DefaultsKeys.userID)
        // A missing, zero or negative stored ID counts as no current professional, so neither
        // store is queried.
        if (id != null && id > 0) {
            this.fetch(id, completion)
        } else {
            completion(false, null, DataError.NonExistent)
        }
    }

    override fun fetch(id: Int, completion: (Boolean, ProfessionalType?, DataError?) -> Unit) {
        // With no cache, the remote store answers directly, and the safe call below is skipped, so
        // completion runs once.
        if (this.cacheStore == null) {
            this.store.fetch(id, completion)
        }

        // Only a NonExistent cache miss triggers a remote fetch; a cache hit or any other cache
        // error goes straight to completion.
        this.cacheStore?.fetch(id)  { exists, existingProfessional, nonExistentError ->
            if (nonExistentError != null && nonExistentError is DataError.NonExistent) {
                this.store.fetch(id) {  remotelyUpdated, remotelyUpdatedProfessional, remoteFetchError ->

                    // Successfully fetched professional from remote, and will cache its contents.
                    if (remotelyUpdatedProfessional != null && remotelyUpdated) {
                        // The caller receives the cache write's result, not the remote result, so
                        // a failed cache write surfaces even after a successful remote fetch.
                        this.cacheStore.createOrUpdate(remotelyUpdatedProfessional, completion)
                        return@fetch
                    }

                    // Something went wrong while fetching professional remotely, and nothing to sync w/ local cache
                    completion(remotelyUpdated, remotelyUpdatedProfessional, remoteFetchError)
                }
            } else {
                // Professional was cached locally, or the cache failed with an error other than non-existence
                completion(exists, existingProfessional, nonExistentError)
            }
        }
    }

    override fun update(
        id: Int,
        request: ProfessionalsModels.Request,
        completion: (Boolean, ProfessionalType?, DataError?) -> Unit
    ) {
        // The remote store is written first; the cache is touched only after a remote success that
        // returned a professional.
        this.store.update(id, request) { wasSuccess, writtenUpdate, writtenUpdateError ->
            if (this.cacheStore == null || writtenUpdate == null || !wasSuccess) {
                completion(wasSuccess, writtenUpdate, writtenUpdateError)
                return@update
            }
            // Successfully updated profesional remotely, will attempt to sync w/ local cache
            this.cacheStore.createOrUpdate(writtenUpdate) { wasUpdated, updatedProfessional, cacheWriteError ->

                // Successfully updated professional remotely, and cached its contents.
                if (wasUpdated && updatedProfessional != null) {
                    // The cached copy is returned with no error. If the cache write fails, the
                    // caller gets false and no professional even though the remote update
                    // succeeded.
                    completion(wasUpdated, updatedProfessional, null)
                    return@createOrUpdate
                }

                // Something went wrong while updating professional locally, after it was successfully synced w/ remote store
                completion(
                    false,
                    null,
                    DataError.CacheFailure(
                        cacheWriteError,
                        "Successfully updated professional remotely, but failed locally"
                    )
                )
            }
        }
    }

    override fun subscribeForRemoteNotifications(
        request: DeviceModels.RegisterRequest,
        completion: ((Boolean, Void?, DataError?) -> Unit)?
    ) {
        // No caching here; completion is forwarded as given and may be null.
        this.store.subscribeForRemoteNotifications(request, completion)
    }
}
