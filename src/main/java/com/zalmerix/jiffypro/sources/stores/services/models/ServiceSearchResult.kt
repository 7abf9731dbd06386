/*
 * One search hit, pairing a regional service ID with its match score.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

data class ServiceSearchResult(
        val regionalServiceID : Int,
        val score : Double
)
