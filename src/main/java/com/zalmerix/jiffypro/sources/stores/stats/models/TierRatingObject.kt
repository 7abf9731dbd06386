/*
 * Gson reads ones and zeros counts, a denominator, a tier and a rank; all are nullable, so check
 * them before doing arithmetic.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class TierRatingObject(
	@SerializedName("ones_count")
	var ones_count: Int?,

	@SerializedName("zeros_count")
	var zeros_count: Int?,

	@SerializedName("denominator")
	var denominator: Int?,

	@SerializedName("tier")
	var tier: String?,

	@SerializedName("rank")
	var rank: Int?
)
