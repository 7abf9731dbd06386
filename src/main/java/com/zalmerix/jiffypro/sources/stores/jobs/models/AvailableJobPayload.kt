package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddress
import com.zalmerix.jiffypro.sources.stores.users.models.User

/**
 * Groups one available job with the address and user it refers to, and the quotes given on it.
 */
data class AvailableJobPayload(
    val job: AvailableJob,
    val quotes: ArrayList<Quote>,
    val address: AvailableAddress,
    val user: User
)
