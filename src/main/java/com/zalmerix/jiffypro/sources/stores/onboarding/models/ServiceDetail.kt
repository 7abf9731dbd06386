/*
 * Gson model for one service detail record; each property is read from the snake_case JSON key
 * named in its SerializedName annotation.
 */
package com.zalmerix.jiffypro.sources.stores.onboarding.models

import com.google.gson.annotations.SerializedName

data class ServiceDetail(
    @SerializedName("id")             var id: Int,
    @SerializedName("service_id")     var service_id: Int,
    @SerializedName("licence_number") var licence_number: String,
    @SerializedName("created_at")     var created_at: String,
    @SerializedName("updated_at")     var updated_at: String
)
