package com.zalmerix.jiffycore.sources.enums

import com.google.gson.annotations.SerializedName

/**
 * This enum defines the status of the payment receipt.
 */
enum class ReceiptStatus {
    /**
     * Only the annotated strings matter to Gson, so constants can be renamed freely.
     */
    @SerializedName("paid")
    Paid,
    @SerializedName("invoiced")
    Invoiced,
    @SerializedName("charged")
    Charged,
    @SerializedName("refunded")
    Refunded
}
