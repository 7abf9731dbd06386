package com.zalmerix.pro.scenes.confirmBillJob

import android.util.DisplayMetrics
import androidx.fragment.app.Fragment
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.scenes.billJob.common.BillJobModels
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobDisplayable
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobModels
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// MARK: Class

class ConfirmBillJobPresenter(
        private val fragment: WeakReference<ConfirmBillJobDisplayable>): ConfirmBillJobPresentable {

    // MARK: - Properties

    private val dateFormatter = SimpleDateFormat("MMM d yyyy", Locale.US)

    // MARK: - ConfirmBillJobPresentable Function Bodies

    override fun presentFetchedJob(response: ConfirmBillJobModels.Response) {
        // Instantiate the formatter
        val formatter = CurrencyFormatter(response.region, true)
        // The context is null when the fragment was released or isn't a Fragment. The icon is then
        // scaled for DENSITY_HIGH.
        val context = (fragment.get() as? Fragment)?.context

        // Calculate the amounts in cents
        val units = response.units?.toDoubleOrNull() ?: 0.0
        // The typed amount is in currency units, so "12.50" becomes 1250 cents. Empty or
        // unparseable text counts as 0.
        val additionalAmount = Math.round((response.additionalAmount?.toDoubleOrNull() ?: 0.0) * 100)
        // A quoted bill carries the quoted amount in units, so ×100 makes cents. Otherwise it is
        // units times the regional unit price, e.g. 2.5 × 4000 = 10000.
        val unitsPrice = if (response.quoted) Math.round(units * 100).toDouble() else units * response.regionalService.unitPriceCents
        // Raise to the minimum charge, then apply the after-hour surcharge
        val price = (if (unitsPrice < response.regionalService.minimumChargeCents) response.regionalService.minimumChargeCents.toDouble() else unitsPrice) *
                (if (response.afterHour) 1.5 else 1.0)
        // Discounts only apply when the job is flagged flash or plus; a null plus discount counts
        // as 0.
        val flashDiscount = if (response.flash) response.regionalService.flashDiscountCents else 0
        val plusDiscount = if (response.isPlus) response.jiffyPlusDiscount ?: 0 else 0
        // Example: 10000 meets an 8000 minimum, after-hour gives 15000, −500 flash, −1000 plus,
        // +1250 additional = 14750. toInt() drops fractions, and a negative total is shown as 0
        // below.
        val total = (price - flashDiscount - plusDiscount + additionalAmount).toInt()

        // Construct the viewModel model with the calculated values
        val viewModel = ConfirmBillJobModels.ViewModel(
                response.userName,
                response.regionalService.icon,
                response.regionalService.scaled(response.regionalService.iconURL, context?.resources?.displayMetrics?.densityDpi ?: DisplayMetrics.DENSITY_HIGH),
                response.regionalService.name,
                formatter.string(price.toInt()),
                unitsPrice < response.regionalService.minimumChargeCents,
                formatter.string(additionalAmount.toInt()),
                response.additionalNotes,
                if (response.flash) "-${formatter.string(flashDiscount)}" else null,
                if (response.isPlus) "-${formatter.string(plusDiscount)}" else null,
                response.isPlus,
                response.regionalService.freeOnPlus,
                formatter.string((price + additionalAmount).toInt()),
                response.notes,
                formatter.string(if (total <= 0) 0 else total),
                response.afterHour,
                dateFormatter.format(Date()))

        // Pass the viewModel model to the display layer
        fragment.get()?.displayFetchedJob(viewModel)
    }

    /**
     * The fragment is held weakly, so nothing is shown once it has been released.
     */
    override fun presentFetchedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    /**
     * A quoted bill sends units as quoteCostCents with units null; otherwise units go as a
     * number and quoteCostCents is null. Amounts are rounded to whole cents, e.g. "19.99" becomes
     * 1999.
     */
    override fun presentRequest(id: Int, response: BillJobModels.ConfirmRequest) {
        // Construct the viewModel request
        val request = JobModels.FinishRequest(
                jobID = id,
                units = if (response.quote) null else response.units?.toDoubleOrNull() ?: 0.0,
                userName = response.userName,
                additionalCostCents = Math.round((response.additionalAmount?.toDoubleOrNull() ?: 0.0) * 100).toInt(),
                additionalNotes = response.additionalNotes,
                notes = response.notes,
                answer = response.answer,
                afterHour = response.afterHour,
                quoteCostCents = if (response.quote) Math.round((response.units?.toDoubleOrNull() ?: 0.0) * 100).toInt() else null,
                attachmentIds = response.attachmentIds
        )

        // Pass the viewModel request to the display layer
        fragment.get()?.displayRequest(request)
    }
}
