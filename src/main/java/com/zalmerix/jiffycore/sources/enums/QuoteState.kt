package com.zalmerix.jiffycore.sources.enums

import com.google.gson.annotations.SerializedName

/**
 * This enum details the state of the quote.
 */
enum class QuoteState {
    /**
     * Gson maps these lowercase wire strings, so changing the strings breaks parsing.
     */
    @SerializedName("pending")
    Pending,
    @SerializedName("claimed")
    Claimed,
    @SerializedName("quoted")
    Quoted,
    @SerializedName("accepted")
    Accepted
}
