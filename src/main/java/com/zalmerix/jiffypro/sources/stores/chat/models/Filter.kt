/*
 * Gson model wrapping a Terms value under the JSON key "terms".
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class Filter(

    @SerializedName("terms")
    var terms: Terms = Terms()

)
