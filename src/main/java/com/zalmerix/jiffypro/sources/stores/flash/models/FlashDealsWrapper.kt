/*
 * Top-level JSON shape whose flash_deals array Gson parses into FlashDeal objects.
 */
package com.zalmerix.jiffypro.sources.stores.flash.models

import com.google.gson.annotations.SerializedName

data class FlashDealsWrapper(
    @SerializedName("flash_deals")
    val flashDeals: ArrayList<FlashDeal>
)
