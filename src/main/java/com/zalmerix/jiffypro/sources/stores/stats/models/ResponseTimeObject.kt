/*
 * Gson model of average and median response times as nullable, mutable floats.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class ResponseTimeObject (
        @SerializedName("average")
    var avarage : Float?,

        @SerializedName("median")
    var median : Float?
)
