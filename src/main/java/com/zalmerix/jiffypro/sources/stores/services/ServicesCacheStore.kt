/*
 * Declares callback-based lookups of regional service types: by one ID, by an ID list, by a search
 * request, and by region for featured, seasonal or all services. Every member except getID reports
 * through a completion holding a success flag, an optional result and an optional DataError.
 */
package com.zalmerix.jiffypro.sources.stores.services

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceModels

interface ServicesCacheStore {
    /**
     * Overloaded on parameter type: a single ID yields one optional result, while an ID list
     * yields an optional list.
     */
    fun fetch(regionalServiceID: Int, completion: (Boolean, RegionalServiceType?, DataError?) -> Unit)
    fun fetch(regionalServiceIDs: List<Int>, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    fun search(request: ServiceModels.SearchRequest, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    fun fetchFeatured(regionID: Int, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    fun fetchSeasonal(regionID: Int, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    /**
     * The only synchronous member; it returns an Int or null directly instead of using a
     * completion.
     */
    fun getID(serviceID: Int): Int?
    fun fetchRegionalService(serviceID: Int, completion: (Boolean, RegionalServiceType?, DataError?) -> Unit)
    fun fetchRegion(regionID: Int, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
    /**
     * The list overload of fetchRegionalService, returning an optional list rather than one item.
     */
    fun fetchRegionalService(serviceIDs: List<Int>, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit)
}
