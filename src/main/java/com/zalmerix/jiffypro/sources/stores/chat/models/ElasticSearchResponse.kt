/*
 * Read-only Gson model of a search reply; every field is nullable and defaults to null, so callers
 * must null-check each one.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class ElasticSearchResponse(
    @SerializedName("hits")
    val hits: Hits? = null,
    @SerializedName("_shards")
    val shards: Shards? = null,
    @SerializedName("timed_out")
    val timedOut: Boolean? = null,
    @SerializedName("took")
    val took: Int? = null
)
