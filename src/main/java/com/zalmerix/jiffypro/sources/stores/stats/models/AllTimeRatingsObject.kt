/*
 * Holds all-time rating counts from the keys ones_count and zeros_count; either is null when
 * absent.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class AllTimeRatingsObject(
    @SerializedName("ones_count")
    var ones_count: Int?,
    @SerializedName("zeros_count")
    var zeros_count: Int?
)
