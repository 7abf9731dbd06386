/*
 * Contract for region lookups: current ID, existence check, asynchronous fetches.
 */
package com.zalmerix.jiffypro.sources.stores.regions

interface RegionsStore {

    val currentRegionID: Int

    fun regionExist(id: Int): Boolean

    fun fetch(completion: RegionsStoreListsHandler)

    fun fetch(id: Int, completion: RegionsStoreHandler)

}
