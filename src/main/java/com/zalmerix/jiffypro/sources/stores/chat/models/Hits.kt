/*
 * Gson model holding the list of Hit results, top score and Total, all nullable.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Hits(

    @SerializedName("hits")
    val hits: List<Hit>? = null,

    @SerializedName("max_score")
    val maxScore: Double? = null,

    @SerializedName("total")
    val total: Total? = null

)
