/*
 * Sealed hierarchy for the data that moves through the bill confirmation scene: a request going
 * in, a raw response from the data layer, and a view model ready for display. Because the parent
 * is sealed, a `when` over these types can be exhaustive.
 */
package com.zalmerix.pro.scenes.confirmBillJob.common

import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.scenes.billJob.common.BillJobModels

sealed class ConfirmBillJobModels {
    /**
     * Pairs the job's numeric ID with the bill details being confirmed.
     */
    class Request(val jobID: Int, val bill: BillJobModels.ConfirmRequest) : ConfirmBillJobModels()
    /**
     * Raw job data. Most optional fields default to null or false, but `quoted` has no default, so
     * every caller must pass it.
     */
    class Response(
        val regionalService: RegionalServiceType,
        val region: RegionType,
        val flash: Boolean,
        val units: String?,
        val additionalAmount: String?,
        val additionalNotes: String?,
        val notes: String,
        val jiffyPlusDiscount: Int? = null,
        val isPlus: Boolean = false,
        val jiffyNotes: String? = null,
        val userName: String? = null,
        val afterHour: Boolean = false,
        val quoted: Boolean
    ) : ConfirmBillJobModels()

    /**
     * Display-ready values, mostly preformatted strings. `serviceName`, `unitAmount`, `notes`,
     * `subtotal` and `date` are required, while the discount and plus-related fields may be left
     * out.
     */
    class ViewModel(
        val userName: String? = null,
        val serviceIcon: String?,
        val serviceIconURL: String?,
        val serviceName: String,
        val unitAmount: String,
        val isMinimum: Boolean,
        val additionalAmount: String?,
        val additionalNotes: String?,
        val flashAmount: String?,
        val jiffyPlusDiscount: String? = null,
        val isPlus: Boolean = false,
        val freeOnPlus: Boolean = false,
        val nonDiscountedFigure: String? = null,
        val notes: String,
        val subtotal: String,
        val isAfterHours: Boolean,
        val date: String
    ) : ConfirmBillJobModels()
}
