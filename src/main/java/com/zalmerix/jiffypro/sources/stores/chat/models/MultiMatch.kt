/*
 * Mutable Gson model for a "multi_match" clause; text fields default to empty strings, so unset
 * ones are written as "" rather than left out.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class MultiMatch(
    @SerializedName("fields")
    var fields: List<String> = emptyList(),

    @SerializedName("query")
    var query: String = "",

    @SerializedName("type")
    var type: String = "",

    @SerializedName("fuzziness")
    var fuzziness: String = ""
)
