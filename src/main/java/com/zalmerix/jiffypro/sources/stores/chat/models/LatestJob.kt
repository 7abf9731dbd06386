/*
 * Gson model of a job's active flag, address and description, each left null when its key is
 * missing.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class LatestJob(
    @SerializedName("active")
    val active: Boolean? = null,

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("description")
    val description: String? = null
)
