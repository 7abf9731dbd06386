/*
 * Groups three nested objects; the JSON key ratings fills tierRatingObject, while boosters and
 * demerits keep their key names.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class TierSummaryObject(
	@SerializedName("ratings")
	var tierRatingObject: TierRatingObject?,

	@SerializedName("boosters")
	var boosters: BoosterObject?,

	@SerializedName("demerits")
	var demerits: TierDemeritObject?
)
