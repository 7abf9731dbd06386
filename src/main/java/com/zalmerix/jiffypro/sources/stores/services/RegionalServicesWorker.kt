/*
 * Serves regional services for whatever region regionsWorker reports as current, and hands most
 * reads straight to the cache store. Only search goes to the remote store. It sends the query with
 * the current region, takes the returned IDs and scores, loads those services from the cache, and
 * returns them ordered by score. A failure at either step falls back to searching the cache store
 * with the same request.
 */
package com.zalmerix.jiffypro.sources.stores.services

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceModels

class RegionalServicesWorker(
    val store: ServicesStore,
    val cacheStore: ServicesCacheStore,
    val syncWorker: SyncWorkerType,
    val regionsWorker: RegionsWorkerType
): RegionalServicesWorkerType {
    /**
     * The current region ID is read on each call, so a region change applies to the next call
     * without rebuilding the worker.
     */
    override fun fetch(completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit) {
        cacheStore.fetchRegion(regionsWorker.currentRegionID, completion)
    }

    override fun fetchSeasonal(completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit) {
        cacheStore.fetchSeasonal(regionsWorker.currentRegionID, completion)
    }

    override fun fetchFeatured(completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit) {
        cacheStore.fetchFeatured(regionsWorker.currentRegionID, completion)
    }

    /**
     * Keyed by regional service ID. The fetchRegionalService overloads take service IDs instead
     * and call different cache methods.
     */
    override fun fetch(
        regionalServiceID: Int,
        completion: (Boolean, RegionalServiceType?, DataError?) -> Unit
    ) {
        cacheStore.fetch(regionalServiceID, completion)
    }

    override fun fetchRegionalService(
        serviceID: Int,
        completion: (Boolean, RegionalServiceType?, DataError?) -> Unit
    ) {
        cacheStore.fetchRegionalService(serviceID, completion)
    }

    override fun fetchRegionalService(
        serviceIDs: List<Int>,
        completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit
    ) {
        // The cache call returns Unit, so results arrive only through completion.
        return cacheStore.fetchRegionalService(serviceIDs, completion)
    }

    override fun search(
        query: String,
        completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit
    ) {
        val request = ServiceModels.SearchRequest(
            query,
            regionsWorker.currentRegionID
        )

        store
            .search(request) { success, models, error ->
                if (models != null && success) {
                    // Only the IDs go to the cache, and each score stays in models to be matched
                    // back per service.
                    val regionalServiceIDs = models.map { it.regionalServiceID }

                    // Order the cached services by their search score, highest first
                    cacheStore.fetch(regionalServiceIDs) { success, services, error ->
                        if (services != null && success) {
                            // Pairs each cached service with its score by scanning models for a
                            // matching ID. A service without a match scores 0.0 and sinks to the
                            // end. Example: A scored 0.4 and B scored 0.9 gives [B, A].
                            val sorted = services.map({
                                val result = models.find { m ->
                                    m.regionalServiceID == it.regionalServiceID
                                }
                                val score = result?.score ?: 0.0
                                Pair(it, score)
                            })
                                .sortedByDescending { it.second }
                                .map { it.first }

                            // Reports success even when the cache returned fewer services than the
                            // search matched.
                            completion(true, sorted, null)
                        } else {
                            // The cache lookup failed, so a local search with the same query and
                            // region answers instead, and completion is passed through unchanged.
                            cacheStore.search(request, completion)
                        }
                    }

                } else {
                    // The remote search failed or returned no models, so the local search answers
                    // and the remote error is dropped.
                    cacheStore.search(request, completion)
                }
            }
    }

    /**
     * Synchronous, unlike the other methods: it passes the cache store's answer through, null
     * included.
     */
    override fun getID(serviceID: Int): Int? {
        return cacheStore.getID(serviceID)
    }
}
