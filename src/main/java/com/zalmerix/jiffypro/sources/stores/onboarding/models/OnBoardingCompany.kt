/*
 * Gson maps a company JSON object onto this data class using the snake_case key named in each
 * SerializedName annotation. Timestamps stay as raw strings, and the nested address object is
 * parsed into an Address.
 */
package com.zalmerix.jiffypro.sources.stores.onboarding.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address

/**
 * Only stripe_account_token has a default value, which is used when the class is built from Kotlin
 * code.
 */
data class OnBoardingCompany(
    @SerializedName("id") var id: Int,
    @SerializedName("name") var name: String,
    @SerializedName("slug") var slug: String,
    @SerializedName("website") var website: String,
    @SerializedName("approved") var approved: Boolean,
    @SerializedName("updated_at") var updated_at: String,
    @SerializedName("created_at") var created_at: String,
    @SerializedName("region_id") var region_id: Int,
    @SerializedName("stripe_account_token") var stripe_account_token: String = "",
    @SerializedName("service_ids") var service_ids: List<Int>,
    @SerializedName("address") var address: Address,
)
