/*
 * Defines the data passed between the bill-job layers. A Request carries the job ID to the
 * business logic. A Response, or an error, goes to the presenter, which turns it into a ViewModel
 * for display. Subtotal inputs travel as a SubtotalResponse and come back as a SubtotalViewModel
 * holding the formatted text. The user's entries are packed into a ConfirmRequest, which is handed
 * to the router together with the job ID.
 */
package com.zalmerix.pro.scenes.billJob.common

import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedQuoteType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ImageObject
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

sealed class BillJobModels {
    class Request(val jobID: Int) : BillJobModels()
    /**
     * Units and amounts stay as the raw strings the user entered. The optional fields default to
     * null or false, so callers set only what applies.
     */
    class ConfirmRequest(val units: String?,
                         val quote: Boolean = false,
                         val additionalAmount: String?,
                         val additionalNotes: String?,
                         val notes: String,
                         val userName: String?,
                         val answer: String? = null,
                         val afterHour: Boolean = false,
                         val attachmentIds: List<Int>? = null,
                         val imageObjectList: List<ImageObject>? = null) : BillJobModels()
    class Response(val expandedQuote: ExpandedQuoteType?,
                    val userName: String?,
                    val afterHourBillable: Boolean,
                    val regionalService: RegionalServiceType,
                    val region: RegionType,
                    val flash: Boolean) : BillJobModels()

    /**
     * Holds the cent values and flags that determine a subtotal, including after-hours and the
     * flash discount, with the formatter used to render it.
     */
    class SubtotalResponse(
        val currencyFormatter: CurrencyFormatter,
        val afterHour: Boolean,
        val minimumAmountCents: Int,
        val unitAmountCents: Int,
        val quoted: Boolean,
        val units: String?,
        val flashDiscountCents: Int,
        val additionalCost: String?) : BillJobModels()

    /**
     * Keeps the raw cent values and the currency formatter alongside the preformatted strings.
     */
    class ViewModel(val quoteAmount: String?,
                    val quotedAmountRaw: Int?,
                    val quoteNotes: String?,
                    val userName: String?,
                    val unit: String?,
                    val unitPrice: String?,
                    val afterHourBillable: Boolean,
                    val minimumAmountCents: Int,
                    val unitAmountCents: Int,
                    val flashDiscountCents: Int,
                    val currencyFormatter: CurrencyFormatter,
                    val documentUrl: String?,
                    val documentFileName: String?) : BillJobModels()

    class SubtotalViewModel(val subtotal : String) : BillJobModels()
}
