/*
 * Gson model of shard counts (failed, skipped, successful, total); a null means that key was
 * absent from the JSON.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Shards(

    @SerializedName("failed")
    val failed: Int? = null,

    @SerializedName("skipped")
    val skipped: Int? = null,

    @SerializedName("successful")
    val successful: Int? = null,

    @SerializedName("total")
    val total: Int? = null
)
