/*
 * Gson model holding the quoted and regular service fee rates; either is null when its key is
 * absent.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class ProfessionalFees(
        @SerializedName("quoted_service_fee_rate") val quotedServiceFeeRate: Double?,
        @SerializedName("regular_service_fee_rate") val regularServiceFeeRate: Double?
        )
