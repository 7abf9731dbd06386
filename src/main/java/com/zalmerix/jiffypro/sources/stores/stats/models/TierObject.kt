/*
 * Gson reads a tier name and an integer rank; either may be null.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class TierObject(
	@SerializedName("tier")
	var tier: String?,

	@SerializedName("rank")
	var rank: Int?
)
