/*
 * Holds one demerit issue and its count, each null if the JSON omits it.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class DemeritObject(
    @SerializedName("issue")
    var issue: String?,
    @SerializedName("count")
    var count: Int?
)
