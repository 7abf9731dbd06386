/*
 * Gson-mapped search request body: from and size default to zero, and query to a fresh Query().
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class ElasticSearchRequest(
    @SerializedName("from")
    var from: Int = 0,
    @SerializedName("query")
    var query: Query = Query(),
    @SerializedName("size")
    var size: Int = 0
)
