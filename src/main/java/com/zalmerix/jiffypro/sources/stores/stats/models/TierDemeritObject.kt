/*
 * Gson maps the integer keys demerit_points, jobs_completed and delta_rank onto nullable fields,
 * which stay null when a key is absent.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class TierDemeritObject(
	@SerializedName("demerit_points")
	var demerit_points: Int?,

	@SerializedName("jobs_completed")
	var jobs_completed: Int?,

	@SerializedName("delta_rank")
	var delta_rank: Int?
)
