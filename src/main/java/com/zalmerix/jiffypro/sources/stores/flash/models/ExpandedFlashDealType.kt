/*
 * Holds one flash deal together with the regional service and region it resolved to.
 */
package com.zalmerix.jiffypro.sources.stores.flash.models

import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

data class ExpandedFlashDealType(
    val flashDeal: FlashDealType,
    val regionalService: RegionalServiceType,
    val region: RegionType
)
