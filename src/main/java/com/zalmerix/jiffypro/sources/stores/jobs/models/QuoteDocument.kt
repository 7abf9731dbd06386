/*
 * Holds a quote attachment's URL and file name, mapped from JSON and Java-serializable.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuoteDocument(
    @SerializedName("url")
    var url: String? = null,

    @SerializedName("filename")
    var fileName: String? = null
) : Serializable
