/*
 * Gson model for one search hit; every field defaults to null, so keys absent from the JSON stay
 * null.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Hit(

    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("_index")
    val index: String? = null,

    @SerializedName("_score")
    val score: Double? = null,

    @SerializedName("_source")
    val source: Source? = null,

    @SerializedName("_type")
    val type: String? = null

)
