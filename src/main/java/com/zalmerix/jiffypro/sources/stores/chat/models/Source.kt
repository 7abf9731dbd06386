/*
 * Gson model of a hit's source, carrying only its channelID.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Source(
    @SerializedName("channelID")
    val channelID:String? = null
)
