/*
 * Passes each region call on to the injected store. It adds fetchCurrent, which reads the current
 * region ID synchronously and then fetches that one region through the store.
 */
package com.zalmerix.jiffypro.sources.stores.regions

import com.zalmerix.jiffypro.sources.data.SyncWorkerType

class RegionsWorker(private var store: RegionsStore,
                    private val syncWorker: SyncWorkerType): RegionsWorkerType {

    override fun fetch(completion: RegionsStoreListsHandler) {
        store.fetch(completion)
    }

    override fun fetch(id: Int, completion: RegionsStoreHandler) {
        // The wrapping lambda passes success, region and error through unchanged.
        store.fetch(id) { success, region, error ->
            completion.invoke(success, region, error)
        }
    }

    override fun fetchCurrent(completion: RegionsStoreHandler) {
        // With RegionsRealmStore the ID falls back to 1, so this fetch can end with NonExistent.
        fetch(currentRegionID, completion)
    }

    override fun regionExist(id: Int): Boolean {
        return store.regionExist(id)
    }

    override val currentRegionID: Int
        get() = store.currentRegionID

}
