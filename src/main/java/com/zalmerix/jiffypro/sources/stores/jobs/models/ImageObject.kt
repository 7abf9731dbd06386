/*
 * Holds an image URL and thumbnail URL, both nullable, which Gson reads from "url" and
 * "thumbnail".
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ImageObject(
    @SerializedName("url") var url: String? = null,
    @SerializedName("thumbnail") var thumbnail: String? = null
) : Serializable
