/*
 * Pairs a job event type with its count; either may be null.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class JobEventObject(
    @SerializedName("type")
    var type: String?,
    @SerializedName("count")
    var count: Int?
)
