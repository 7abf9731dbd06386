/*
 * Carries the parameters of a flash deal query as a sealed hierarchy.
 */
package com.zalmerix.jiffypro.sources.stores.flash.models

import com.zalmerix.jiffycore.sources.extensions.add
import java.util.Date

sealed class FlashDealModels {
    /**
     * The endDate default is evaluated per construction, relative to the current time.
     */
    class Request(
        val latitude: Double,
        val longitude: Double,
        val serviceIDs: List<Int>? = null,
        val startDate: Date? = null,
        val endDate: Date? = Date().add(5, 7)
    ) : FlashDealModels()
}
