/*
 * Declares the callback contract for fetching expanded flash deals, so callers can rely on it
 * instead of the concrete worker.
 */
package com.zalmerix.jiffypro.sources.stores.flash

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.flash.models.ExpandedFlashDealType
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealModels

interface FlashDealsWorkerType {
    /**
     * The result arrives through the completion rather than a return value.
     */
    fun fetch(
        request: FlashDealModels.Request,
        completion: (
            success: Boolean,
            expandedFlashDeals: List<ExpandedFlashDealType>?,
            error: DataError?
        ) -> Unit
    )
}
