/*
 * Sealed family of service requests, in which SearchRequest carries the query text and the region.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

sealed class ServiceModels {
    class SearchRequest(
            val query : String,
            val regionID : Int
    ): ServiceModels()
}
