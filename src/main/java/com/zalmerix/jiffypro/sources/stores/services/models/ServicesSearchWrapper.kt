/*
 * Gson wrapper that reads the search hits from the JSON "regional_services" array.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

import com.google.gson.annotations.SerializedName

data class ServicesSearchWrapper(
        @SerializedName("regional_services")
    val result : List<ServiceSearchResult>
)
