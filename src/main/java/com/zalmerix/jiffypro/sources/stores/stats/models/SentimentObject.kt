/*
 * Gson maps the JSON keys sentiment and text onto two nullable strings.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class SentimentObject(
	@SerializedName("sentiment")
	var sentiment: String?,

	@SerializedName("text")
	var text: String?
)
