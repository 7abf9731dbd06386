/*
 * Gson model pairing a meta object with the list read from the tags key.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

data class RatingTagsObject (
    @SerializedName("meta")
    var meta: MetaObject?,

    @SerializedName("tags")
    var tagObjectsList: List<TagObject>?
)
