/*
 * Pairs an id with a region; Gson reads region_id into regionID.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName

data class RegionalService(
        var id: Int = 0,
        @SerializedName("region_id")
            var regionID: Int = 0
)
