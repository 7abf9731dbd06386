/*
 * Gson model that bundles one job with its quotes, receipts, user and address as a single entry of
 * a jobs list.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.jobs.models.Job
import com.zalmerix.jiffypro.sources.stores.jobs.models.Quote
import com.zalmerix.jiffypro.sources.stores.jobs.models.Receipt
import com.zalmerix.jiffypro.sources.stores.users.models.User

/**
 * Unlike the seed payloads, no property here is nullable or has a default.
 */
data class JobItem(
    @SerializedName("job") val job: Job,
    @SerializedName("quotes") val quotes: List<Quote>,
    @SerializedName("receipts") val receipts: List<Receipt>,
    @SerializedName("user") val user: User,
    @SerializedName("address") val address: Address
)
