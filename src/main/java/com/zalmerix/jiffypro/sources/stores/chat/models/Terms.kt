/*
 * Gson model whose member list is read from the literal JSON key "members.keyword".
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Terms(
    @SerializedName("members.keyword")
    var members: List<String> = emptyList(),
)
