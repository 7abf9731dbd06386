/*
 * Gson reads label, sentiment and count from same-named JSON keys; missing keys stay null.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class TagObject(
	@SerializedName("label")
	var label: String?,

	@SerializedName("sentiment")
	var sentiment: String?,

	@SerializedName("count")
	var count: Int?)
