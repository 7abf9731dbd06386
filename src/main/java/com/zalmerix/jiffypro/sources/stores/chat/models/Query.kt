/*
 * Wraps a Bool under the JSON key "bool", defaulting to Bool().
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Query(
    @SerializedName("bool")
    var bool: Bool = Bool()
)
