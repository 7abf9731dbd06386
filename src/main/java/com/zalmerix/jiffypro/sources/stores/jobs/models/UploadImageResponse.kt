/*
 * Holds the server's reply to an image upload, with fields matched to JSON keys through Gson's
 * SerializedName. The image may be null, and both timestamps default to the epoch.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class UploadImageResponse(

	@SerializedName("id")
	var id: Int = 0,

	@SerializedName("uid")
	var uid: String? = null,

	@SerializedName("image")
	var image: ImageObject? = null,

	@SerializedName("created_at")
	var createdAt: Date = Date(0),

	@SerializedName("updated_at")
	var updatedAt: Date = Date(0)
): Serializable
