/*
 * Gson reads ones_count, zeros_count and total_count as nullable integers from same-named JSON
 * keys.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class WeeklyRatingsObject(
	@SerializedName("ones_count")
	var ones_count: Int?,

	@SerializedName("zeros_count")
	var zeros_count: Int?,

	@SerializedName("total_count")
	var total_count: Int?
)
