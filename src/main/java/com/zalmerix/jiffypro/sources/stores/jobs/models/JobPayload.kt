/*
 * Bundles one job with its quotes, receipts, address and user as a single data-class value.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.users.models.User

data class JobPayload (
    val job: Job,
    val quotes: ArrayList<Quote>,
    val receipts: ArrayList<Receipt>,
    val address: Address,
    val user: User
)
