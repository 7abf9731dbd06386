/*
 * Holds two optional strings, serialized under the keys professional and user; either may be null.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class CustomSort(
    @SerializedName("professional")
    var professional: String? = null,
    @SerializedName("user")
    var user: String? = null
)
