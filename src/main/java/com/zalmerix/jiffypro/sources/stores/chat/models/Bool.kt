/*
 * Gson-serialized pair of filter and must lists, both empty by default.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Bool(@SerializedName("filter") var filter: List<Filter> = listOf(), @SerializedName("must") var must: List<Must> = listOf())
