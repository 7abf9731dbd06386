/*
 * Extends the store contract with a fetch of the current region.
 */
package com.zalmerix.jiffypro.sources.stores.regions

interface RegionsWorkerType: RegionsStore {

    fun fetchCurrent(completion: RegionsStoreHandler)

}
