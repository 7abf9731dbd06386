/*
 * Holds one rating; Gson reads the JSON key rater_comment into ratingComment.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName

data class Rating(
    var id: Int = 0,
    var rating: Float? = null,
    @SerializedName("rater_comment")
    var ratingComment: String? = null
)
