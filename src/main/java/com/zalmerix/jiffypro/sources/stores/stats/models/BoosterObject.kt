/*
 * Holds a booster's count, denominator and delta_rank as nullable Ints, so callers must handle
 * missing values.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class BoosterObject (
    @SerializedName("count")
    var count: Int?,
    @SerializedName("denominator")
    var denominator: Int?,
    @SerializedName("delta_rank")
    var delta_rank: Int?
        )
