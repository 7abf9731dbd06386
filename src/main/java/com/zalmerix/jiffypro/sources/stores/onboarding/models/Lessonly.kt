/*
 * Holds a completion flag and link, parsed by Gson from JSON.
 */
package com.zalmerix.jiffypro.sources.stores.onboarding.models

import com.google.gson.annotations.SerializedName

data class Lessonly(
    @SerializedName("completed") var completed: Boolean,
    @SerializedName("link") var link: String
)
