/*
 * Defines reads of regional services. Every lookup but getID reports through a completion that
 * takes a success flag, the result or null, and a DataError or null. getID answers synchronously.
 */
package com.zalmerix.jiffypro.sources.stores.services

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

/**
 * RegionalServicesWorkerType
 *
 * Interface for interacting with regional services.
 */
interface RegionalServicesWorkerType {
    fun fetch(completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    fun fetchSeasonal(completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    fun fetchFeatured(completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    /**
     * Keyed by regional service ID, unlike the service IDs taken by fetchRegionalService.
     */
    fun fetch(
        regionalServiceID: Int,
        completion: (Boolean, RegionalServiceType?, DataError?) -> Unit
    )
    fun fetchRegionalService(serviceID: Int, completion: (Boolean, RegionalServiceType?, DataError?) -> Unit)
    fun fetchRegionalService(serviceIDs: List<Int>, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    fun search(query: String, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    fun getID(serviceID: Int): Int?
}
