/*
 * Wraps one MultiMatch under the JSON key "multi_match", empty by default.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Must(
    @SerializedName("multi_match")
    var multiMatch: MultiMatch = MultiMatch()
)
