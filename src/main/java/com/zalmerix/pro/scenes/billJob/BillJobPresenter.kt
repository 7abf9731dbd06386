/*
 * Builds view models for the bill screen and computes the running subtotal. A job with a quote
 * shows that quote's amount, notes and document, and its minimum and unit amounts are set to zero.
 * A job without a quote uses the regional service's unit name, unit price and minimum charge
 * instead. presentSubtotal formats its result with the formatter carried in its own request. The
 * fragment is held weakly, so output meant for a view that is gone is dropped.
 */
package com.zalmerix.pro.scenes.billJob

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.billJob.common.BillJobDisplayable
import com.zalmerix.pro.scenes.billJob.common.BillJobModels
import com.zalmerix.pro.scenes.billJob.common.BillJobPresentable
import java.lang.ref.WeakReference

class BillJobPresenter(private val fragment: WeakReference<BillJobDisplayable>): BillJobPresentable {

    override fun presentFetchedJob(response: BillJobModels.Response) {
        val currencyFormatter = CurrencyFormatter(response.region, true)

        val costString = response.expandedQuote?.let { currencyFormatter.string(it.quote.quotedAmountCents)}
        val notes = response.expandedQuote?.quote?.notes ?: ""
        // Unquoted jobs are titled with the service unit, capitalized, or with labor_cost if the
        // service has no unit. Quoted jobs are always titled labor_cost.
        val title = if (response.expandedQuote == null) response.regionalService.unit?.capitalize() ?: getString(
            R.string.labor_cost) else getString(
            R.string.labor_cost
        )
        // The formatted unit price is shown only when there is no quote.
        val minHours = if (response.expandedQuote == null) currencyFormatter.string(response.regionalService.unitPriceCents) else null

        val viewModel = BillJobModels.ViewModel(quoteAmount = costString,
            quotedAmountRaw = response.expandedQuote?.quote?.quotedAmountCents,
            quoteNotes = notes,
            userName = response.userName,
            unit = title,
            unitPrice = minHours,
            afterHourBillable = response.afterHourBillable,
            minimumAmountCents = if (response.expandedQuote == null) response.regionalService.minimumChargeCents else 0,
            unitAmountCents = if (response.expandedQuote == null) response.regionalService.unitPriceCents else 0,
            flashDiscountCents = if (response.flash) response.regionalService.flashDiscountCents else 0,
            currencyFormatter = currencyFormatter,
            documentUrl = response.expandedQuote?.quote?.documentUrl,
            documentFileName = response.expandedQuote?.quote?.documentFileName
        )

        fragment.get()?.displayFetchedJob(viewModel)
    }

    override fun presentFetchedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentSubtotal(response: BillJobModels.SubtotalResponse) {

        // Null or unparsable text counts as zero, so a partly typed field still gives a subtotal.
        val clockedTime = response.units?.toDoubleOrNull() ?: 0.0
        val extraCharge = response.additionalCost?.toDoubleOrNull() ?: 0.0

        // A quoted subtotal reads the units as a currency amount converted to cents. An unquoted
        // one is hours times the unit price in cents.
        val amount = clockedTime * if (response.quoted) 100 else response.unitAmountCents
        // Example: 2.5 units at 4000 cents gives 10000. A minimum of 12000 then raises the base to
        // 12000.
        val baseAmount = if (amount < response.minimumAmountCents) response.minimumAmountCents.toDouble() else amount

        val billableAmount = baseAmount * (if (response.afterHour) 1.5 else 1.0) // 1.5 = ah, 1.0 = day
        // The discount and extras come after the after-hours multiplier, so neither is scaled.
        // Continuing the example: 12000 × 1.5 = 18000, minus a 500 discount = 17500, plus "18.90"
        // extra = 19390 cents.
        val fullAmount = (billableAmount - response.flashDiscountCents) + (extraCharge * 100)

        // Rounded to the nearest cent, so "18.90" stays 1890 cents.
        val string = response.currencyFormatter.string(Math.round(fullAmount).toInt())

        fragment.get()?.displaySubtotal(
            BillJobModels.SubtotalViewModel(
                subtotal = string
            )
        )
    }
}
