/*
 * Groups a job with its regional service, region, optional address and user, and its expanded
 * quotes and receipts, so one value carries a job's related records.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressType
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

data class ExpandedJobType(
    val job: JobType,
    val regionalService: RegionalServiceType,
    val region: RegionType,
    val address: AddressType?,
    val user: UserType?,
    val quotes: ArrayList<ExpandedQuoteType>,
    val receipts: ArrayList<ExpandedReceiptType>
)
