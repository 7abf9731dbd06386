/*
 * Holds a job together with its resolved service and region, plus an optional address and user.
 * toExpandedJobType converts the job and address, passes the other parts through unchanged, and
 * starts the result with empty quote and receipt lists.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressType
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

import java.util.ArrayList

data class ExpandedAvailableJobType(
    val job: AvailableJobType,
    val regionalService: RegionalServiceType,
    val region: RegionType,
    val address: AvailableAddressType?,
    val user: UserType?
) {
    val toExpandedJobType: ExpandedJobType
        get() = ExpandedJobType(
            job = job.toJobType,
            regionalService = regionalService,
            region = region,
            address = address?.toAddressType,
            user = user,
            quotes = ArrayList(),
            receipts = ArrayList()
        )
}
