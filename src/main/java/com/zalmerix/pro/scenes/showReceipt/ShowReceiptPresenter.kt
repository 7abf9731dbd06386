/*
 * Turns fetched job data and tier fee lists into view models for the receipt screen, which it
 * holds only weakly. presentFetchedJob sorts the job's receipts newest first and builds each row
 * with make. make formats each amount in the region's currency, picks the status date and sets the
 * discount and minimum-charge flags. Errors and tier fees are passed through unchanged.
 */
package com.zalmerix.pro.scenes.showReceipt

import com.zalmerix.jiffycore.sources.enums.ReceiptStatus
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptType
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptDisplayable
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptModels
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holding the screen weakly keeps the presenter from keeping it alive; once it is collected, calls
 * here display nothing.
 */
class ShowReceiptPresenter(
    private val fragment: WeakReference<ShowReceiptDisplayable>
) : ShowReceiptPresentable {

    /**
     * One shared SimpleDateFormat is used for every receipt; that class keeps mutable state and
     * does not support use from several threads.
     */
    private val dateFormatter = SimpleDateFormat("MMM d yyyy", Locale.US)

    override fun presentFetchedJob(response: ShowReceiptModels.Response) {
        val viewModel = ShowReceiptModels.ViewModel(
            job = response.expandedJob,
            state = response.expandedJob.job.state,
            receipts = response.expandedJob.receipts.sortedByDescending {
                // Sorting by updatedAt puts the newest receipt first in the list.
                it.receipt.updatedAt
            }.map {
                // Each receipt is built with the same job, regional service and region.
                make(
                    it.receipt,
                    response.expandedJob.job,
                    response.expandedJob.regionalService,
                    response.expandedJob.region
                )
            }
        )
        fragment.get()?.displayFetchedJob(viewModel)
    }

    /**
     * The error goes to handleError, while tier fee errors use a display overload instead.
     */
    override fun presentFetchedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>) {
        fragment.get()?.displayFetchedTieredRateFees(tieredRateFeesItems)
    }

    override fun presentFetchedTieredRateFees(error: DataError) {
        fragment.get()?.displayFetchedTieredRateFees(error)
    }

    /**
     * Builds one receipt row from raw cents and rates, mixing receipt fields with job and service
     * settings.
     */
    private fun make(
        from: ReceiptType,
        job: JobType,
        regionalService: RegionalServiceType,
        region: RegionType
    ): ShowReceiptModels.ReceiptViewModel {
        // The context is non-null only when the screen is a ShowReceiptFragment; it is used just
        // for screen density.
        val context = (fragment.get() as? ShowReceiptFragment)?.context
        val formatter = CurrencyFormatter(region, true)

        // A missing unitsBilled counts as one unit; a non-numeric string would make toFloat throw.
        val units = from.unitsBilled?.toFloat() ?: 1f
        // Example: 2.5 units at 4000 cents gives 10000. With subtotal 12000 and parts 3000, 10000
        // > 9000, so labor is flagged as discounted.
        val jobPrice = from.unitPriceCents * units
        // Invoiced receipts show the due date, 24 hours after creation
        val updatedAt = if (from.status == ReceiptStatus.Invoiced) from.createdAt.add(10, 24) else from.chargedAt ?: from.createdAt

        // Tax rates are strings. When both are equal, for example both "0.08", the labor tax row
        // also holds the parts tax. Unparsable rates count as 0, and "0.0825" is shown as 8.25.
        // Discounts and the service fee get a leading minus. Without a context, the icon is scaled
        // for 240 dpi.
        return ShowReceiptModels.ReceiptViewModel(
            id = from.id,
            jobID = from.jobID,
            status = from.status,
            statusDate = dateFormatter.format(updatedAt),
            serviceName = regionalService.name.uppercase(Locale.getDefault()),
            serviceIcon = regionalService.icon,
            serviceIconURL = regionalService.scaled(regionalService.iconURL, context?.resources?.displayMetrics?.densityDpi ?: 240) ,
            laborSubtotal = formatter.string(from.jobSubtotalCents),
            isLaborDiscounted = jobPrice > (from.subtotalCents - from.additionalCostCents),
            additionalPartsTotal = formatter.string(from.additionalCostCents),
            additionalPartsNotes = from.additionalNotes,
            isMinimum = regionalService.minimumChargeCents == from.jobSubtotalCents,
            flashDiscountTotal = "-${formatter.string(from.flashDiscountCents)}",
            plusDiscountTotal = "-${formatter.string(from.plusDiscountCents)}",
            subTotal = formatter.string(from.subtotalCents),
            laborTaxTotal = formatter.string(from.laborTaxCents + (if (from.laborTaxRate == from.partsTaxRate) from.partsTaxCents else 0)),
            laborTaxRate = getString(R.string.receipt_tax_rate_label, (from.laborTaxRate.toFloatOrNull() ?: 0f) * 100),
            partsTaxTotal = formatter.string(from.partsTaxCents),
            partsTaxRate = getString(R.string.receipt_tax_rate_label, (from.partsTaxRate.toFloatOrNull() ?: 0f) * 100),
            serviceFeeTotal = "-${formatter.string(from.serviceFeeCents)}",
            serviceFeeRate = "${from.serviceFeeRate}",
            bountyFeeTotal = "${formatter.string(from.bountyFeeCents)}",
            totalgrandTotal = formatter.string(from.professionalTotalCents),
            grandTotal = formatter.string(from.grandTotalCents),
            isAfterHours = from.afterHours,
            isFlash = job.flash,
            isPlus = job.plus,
            unitsBilled = from.unitsBilled ?: "",
            userCredit = formatter.string(from.userCreditCents),
            userTotal = formatter.string(from.userTotalCents),
            proTotal = formatter.string(from.professionalTotalCents),
            images = from.receiptImageAttachments,
            taxTotal = formatter.string(from.partsTaxCents + from.laborTaxCents),
            notes = from.notes,
            tier = from.tier,
            rank = from.rank
        )
    }
}
