/*
 * Holds one rank tier as read from JSON by Gson, with its regular and quoted service fee rates, an
 * override value for each, and a use_override_rates flag. Every field is nullable and defaults to
 * null, so a key missing from the JSON stays null.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

/**
 * The created_at and updated_at timestamps are kept as raw strings and are not parsed into dates.
 */
data class ProRankTier(
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("override_quoted_service_fee_rate") val overrideQuotedServiceFeeRate: Double? = null,
    @SerializedName("override_regular_service_fee_rate") val overrideRegularServiceFeeRate: Double? = null,
    @SerializedName("quoted_service_fee_rate") val quotedServiceFeeRate: Double? = null,
    @SerializedName("regular_service_fee_rate") val regularServiceFeeRate: Double? = null,
    @SerializedName("tier") val tier: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("use_override_rates") val useOverrideRates: Boolean? = null
)
