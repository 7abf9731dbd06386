/*
 * Gson model with a nullable relation string and a nullable integer value.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Total(
    @SerializedName("relation")
    val relation: String? = null,
    @SerializedName("value")
    val value: Int? = null,
)
