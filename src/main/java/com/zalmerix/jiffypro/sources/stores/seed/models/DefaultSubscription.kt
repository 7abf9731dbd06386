/*
 * Gson model holding one optional discount in cents, null when absent.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

import com.google.gson.annotations.SerializedName

data class DefaultSubscription(
    @SerializedName("plus_discount_cents")
    var plus_discount_cents: Int? = null,
)
