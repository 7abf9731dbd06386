/*
 * Turns a flash deal query into deals joined with their regional service and region, through three
 * chained asynchronous calls. The store's deals supply service IDs to the regional services
 * worker, and only after those arrive is the region list fetched, since regions are matched
 * through each service's regionID. Any failing stage ends the chain with success false, a null
 * list and its error, or DataError.UnknownReason when none was given.
 */
package com.zalmerix.jiffypro.sources.stores.flash

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.flash.models.ExpandedFlashDealType
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealModels
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorkerType

class FlashDealsWorker(
    val store: FlashDealsStore,
    val regionalServicesWorker: RegionalServicesWorkerType,
    val regionsWorker: RegionsWorkerType
) : FlashDealsWorkerType {
    override fun fetch(
        request: FlashDealModels.Request,
        completion: (
            success: Boolean,
            expandedFlashDeals: List<ExpandedFlashDealType>?,
            error: DataError?
        ) -> Unit
    ) {
        store.fetch(request) { success, flashDeals, error ->
            if (flashDeals == null || !success) {
                completion(false, null, error ?: DataError.UnknownReason(null))
                return@fetch
            }

            // An empty deal list succeeds at once and skips both the service and region requests.
            if (flashDeals.isEmpty()) {
                completion(true, listOf(), null)
                return@fetch
            }

            // The IDs are mapped as they come, so a service shared by several deals is requested
            // once per deal.
            regionalServicesWorker.fetchRegionalService(
                flashDeals.map { it.serviceID }
            ) { regionalServiceSuccess, regionalServices, regionalServiceError ->
                if (regionalServices == null || !regionalServiceSuccess) {
                    completion(false, null, regionalServiceError ?: DataError.UnknownReason(null))
                    return@fetchRegionalService
                }

                regionsWorker.fetch { regionsSuccess, regions, regionsError ->
                    if (regions == null || !regionsSuccess) {
                        completion(false, null, regionsError ?: DataError.UnknownReason(null))
                        return@fetch
                    }

                    // Deals whose service or region can't be resolved are skipped
                    val expanded = mutableListOf<ExpandedFlashDealType>()
                    // Lookups use firstOrNull, so the first match wins on duplicate IDs; e.g. a
                    // deal with serviceID 4, whose service has regionID 2, yields an entry only if
                    // region 2 is present.
                    flashDeals.forEach {
                        val regionalService = regionalServices.firstOrNull { service ->
                            service.serviceID == it.serviceID
                        }
                        val region = regions.firstOrNull { region ->
                            region.id == regionalService?.regionID
                        }

                        if (regionalService != null && region != null) {
                            expanded.add(ExpandedFlashDealType(it, regionalService, region))
                        }
                    }

                    // The result keeps the store's order and can be empty with success true when
                    // no deal resolved.
                    completion(true, expanded, null)
                }
            }
        }
    }
}
