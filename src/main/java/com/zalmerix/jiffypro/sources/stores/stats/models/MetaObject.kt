package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

/**
 * The category a group of rating tags belongs to.
 */
data class MetaObject(
    @SerializedName("category")
    var category: String?
)
