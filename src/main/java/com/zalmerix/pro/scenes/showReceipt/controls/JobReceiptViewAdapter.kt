/*
 * Binds each receipt in a receipt view model to a card in a RecyclerView, filling in the header,
 * service icon, price lines, taxes, fees, notes and an optional grid of job images.
 * onCreateViewHolder inflates one card layout, and onBindViewHolder looks up every view by id and
 * rewrites it from the receipt at that position. The adapter also acts as the image grid's
 * delegate: it hands itself to each nested JobImagesGridAdapter and forwards image selections to
 * its own weakly held delegate. Cards are recycled, so each bind must set every view's text and
 * visibility again.
 */
package com.zalmerix.pro.scenes.showReceipt.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.ReceiptStatus
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showJobImages.controls.JobImagesGridAdapter
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptModels

import java.lang.ref.WeakReference

/**
 * values supplies both the job state, which is shared by all cards, and the receipts list that
 * drives the item count. delegate is optional and weakly held, so clicks do nothing once its
 * target is gone or if none was given.
 */
class JobReceiptViewAdapter(
    val values: ShowReceiptModels.ViewModel,
    val delegate: WeakReference<JobImagesGridDelegate>? = null) :
    RecyclerView.Adapter<JobReceiptViewAdapter.JobReceiptViewHolder>(),
    JobImagesGridDelegate {

    /**
     * Bind the view holder for a receipt and fill in the information
     */
    override fun onBindViewHolder(holder: JobReceiptViewHolder, position: Int) {
        // Position indexes straight into receipts, so it must stay below getItemCount, which reads
        // the same list.
        val item = values.receipts[position]

        // Both Invoiced and AwaitingPayment show the invoice title, and every other job state
        // shows the receipt title.
        holder.view.findViewById<TextView>(R.id.receiptHeaderTextView).text = when(values.state) {
            JobState.Invoiced -> getString(R.string.invoice)
            JobState.AwaitingPayment -> getString(R.string.invoice)
            else -> getString(R.string.receipt)
        }

        val serviceIconUrl = item.serviceIconURL
        // Dashes in the icon name become underscores before the drawable lookup, so "a-b" is
        // looked up as "a_b". A null context or a null icon name falls back to 0.
        val imageID = holder.view.context?.getResourceID(ResourceType.drawable, item.serviceIcon?.replace("-", "_")) ?: 0
        // An id of 0 means no drawable was found, so the unknown icon is used as the placeholder
        // while the URL loads.
        val replaceImageID = if (imageID == 0) R.drawable.unknown else imageID
        val options = RequestOptions()
        options.placeholder(replaceImageID)
        Glide.with(holder.view.context)
            .load(serviceIconUrl)
            .apply(options)
            .into(holder.view.findViewById(R.id.serviceIconImageView))

        holder.view.findViewById<TextView>(R.id.serviceNameTextView).text = item.serviceName
        holder.view.findViewById<TextView>(R.id.dateTextView).text = item.statusDate

        // The per-receipt status row only appears when there are two or more receipts, so a single
        // receipt shows no status.
        holder.view.findViewById<LinearLayout>(R.id.statusContainerView).isHidden = values.receipts.count() <= 1

        holder.view.findViewById<TextView>(R.id.receiptStatusTextView).text = item.status.name
        // Set to the total label on every bind because the Refunded branch below overwrites it
        // with the status name, and a recycled card would otherwise keep that text.
        holder.view.findViewById<TextView>(R.id.grandTotalTextView).text = getString(R.string.total)
        when(item.status) {
            ReceiptStatus.Invoiced -> {
                holder.view.findViewById<TextView>(R.id.receiptStatusTextView).setTextColor(ContextCompat.getColor(holder.view.context, R.color.soft_green))
                holder.view.findViewById<LinearLayout>(R.id.grandTotalContainerView).setBackgroundColor(ContextCompat.getColor(holder.view.context, R.color.soft_green))
            }
            ReceiptStatus.Refunded -> {
                holder.view.findViewById<TextView>(R.id.receiptStatusTextView).setTextColor(ContextCompat.getColor(holder.view.context, R.color.grapefruit))
                holder.view.findViewById<LinearLayout>(R.id.grandTotalContainerView).setBackgroundColor(ContextCompat.getColor(holder.view.context, R.color.grapefruit))
                holder.view.findViewById<TextView>(R.id.grandTotalTextView).text = item.status.name
            }
            else -> {
                holder.view.findViewById<TextView>(R.id.receiptStatusTextView).setTextColor(ContextCompat.getColor(holder.view.context, R.color.soft_green))
                holder.view.findViewById<LinearLayout>(R.id.grandTotalContainerView).setBackgroundColor(ContextCompat.getColor(holder.view.context, R.color.soft_green))
            }
        }
        holder.view.findViewById<TextView>(R.id.labourTextView).text = if (item.isMinimum) getString(R.string.receipt_labor_total_minimum_title) else getString(R.string.receipt_labor_total_title)
        // After-hours labour gets an asterisk, so "$80" shows as "$80*". It matches the
        // after-hours note shown further down.
        holder.view.findViewById<TextView>(R.id.labourPriceTextView).text = if(item.isAfterHours) item.laborSubtotal + "*" else item.laborSubtotal
        holder.view.findViewById<TextView>(R.id.additionalTextView).text = getString(R.string.parts_additional)
        holder.view.findViewById<TextView>(R.id.additionalPriceTextView).text = item.additionalPartsTotal
        holder.view.findViewById<TextView>(R.id.additionalNotesTextView).text = item.additionalPartsNotes
        // A null notes value counts as blank, so the notes view is hidden when there is no text.
        holder.view.findViewById<TextView>(R.id.additionalNotesTextView).isHidden = item.additionalPartsNotes?.isNullOrBlank() ?: true
        holder.view.findViewById<LinearLayout>(R.id.flashDealContainerView).isHidden = !item.isFlash
        holder.view.findViewById<TextView>(R.id.flashDealPriceTextView).text = item.flashDiscountTotal
        // The plus discount row is hidden if the receipt is not a plus one, if the discount is
        // exactly the string "$0", or if it is null or blank.
        holder.view.findViewById<LinearLayout>(R.id.plusDealContainerView).isHidden = !item.isPlus || item.plusDiscountTotal == "$0" || item.plusDiscountTotal?.isNullOrBlank() ?: true
        holder.view.findViewById<TextView>(R.id.plusDealPriceTextView).text = item.plusDiscountTotal
        holder.view.findViewById<TextView>(R.id.subtotalPriceTextView).text = item.subTotal


        // When the labour and parts rates are equal, the parts row is hidden and the labour row
        // carries a single combined tax line. When they differ, each row gets its own rate label
        // and total.
        holder.view.findViewById<LinearLayout>(R.id.partsContainerView).isHidden = (item.laborTaxRate == item.partsTaxRate)
        if (item.laborTaxRate == item.partsTaxRate) {
            holder.view.findViewById<TextView>(R.id.laborTaxTextView).text = item.laborTaxRate
            holder.view.findViewById<TextView>(R.id.laborTaxPriceTextView).text = item.laborTaxTotal
        } else {
            holder.view.findViewById<TextView>(R.id.laborTaxTextView).text = getString(R.string.labor_tax, item.laborTaxRate)
            holder.view.findViewById<TextView>(R.id.partsTaxTextView).text = getString(R.string.parts_tax, item.partsTaxRate)

            holder.view.findViewById<TextView>(R.id.laborTaxPriceTextView).text = item.laborTaxTotal
            holder.view.findViewById<TextView>(R.id.partsTaxPriceTextView).text = item.partsTaxTotal
        }

        // Visibility is reset before the tier check because the else branch hides the badge, and a
        // recycled card would otherwise stay hidden.
        holder.view.findViewById<ImageView>(R.id.serviceFeeTierBadge).visibility = View.VISIBLE
        when (item.tier) {
            "bronze" -> holder.view.findViewById<ImageView>(R.id.serviceFeeTierBadge).setImageDrawable(holder.view.resources.getDrawable(R.drawable.stat_bronze_ic))
            "silver" -> holder.view.findViewById<ImageView>(R.id.serviceFeeTierBadge).setImageDrawable(holder.view.resources.getDrawable(R.drawable.stat_silver_ic))
            "gold" -> holder.view.findViewById<ImageView>(R.id.serviceFeeTierBadge).setImageDrawable(holder.view.resources.getDrawable(R.drawable.stat_gold_ic))
            "platinum" -> holder.view.findViewById<ImageView>(R.id.serviceFeeTierBadge).setImageDrawable(holder.view.resources.getDrawable(R.drawable.stat_plat_ic))
            else -> holder.view.findViewById<ImageView>(R.id.serviceFeeTierBadge).apply { visibility = View.GONE }
        }
        holder.view.findViewById<TextView>(R.id.serviceFeePriceTextView).text = item.serviceFeeTotal
        // The fee rate is inserted as given, so a rate of "10" reads "Service Fee (10% + Tax)".
        holder.view.findViewById<TextView>(R.id.serviceFeeTierText).text = "Service Fee (${item.serviceFeeRate}% + Tax)"

        holder.view.findViewById<TextView>(R.id.serviceFeeSeeCurrentFees).apply {
            // The whole text is underlined, from 0 to its current length, so it reads as a link.
            // The click is passed to the outer delegate's fee popup.
            setUnderLineSpan(0, holder.view.findViewById<TextView>(R.id.serviceFeeSeeCurrentFees).length())
            setOnClickListener { delegate?.get()?.showSeeAllFeesPopup() }
        }

        // The bounty row is hidden only when the total is the exact string "$0". Any other value,
        // including null, shows the row.
        if (item.bountyFeeTotal == "$0") {
            holder.view.findViewById<LinearLayout>(R.id.bountyFeeContainerView).isHidden = true
        } else {
            holder.view.findViewById<LinearLayout>(R.id.bountyFeeContainerView).isHidden = false
            holder.view.findViewById<TextView>(R.id.bountyFeePriceTextView).text = item.bountyFeeTotal
        }


        holder.view.findViewById<TextView>(R.id.grandTotalPriceTextView).text = item.grandTotal
        holder.view.findViewById<TextView>(R.id.afterHourTextView).isHidden = !item.isAfterHours
        holder.view.findViewById<TextView>(R.id.notesTextView).text = item.notes
        // A null notes value also counts as blank here, so the general notes view is hidden when
        // there is no text.
        holder.view.findViewById<TextView>(R.id.notesTextView).isHidden = item.notes?.isNullOrBlank() ?: true


        // The grid is hidden first and shown again only when images exist, so a recycled card
        // never shows another receipt's pictures.
        holder.view.findViewById<View>(R.id.pictures_grid).isHidden = true
        item.images?.takeIf { it.isNotEmpty() }?.let {
            // The three-column grid gets a new adapter on each bind. That adapter holds this
            // adapter weakly and sends image selections back through imgDidSelect.
            val rvAttachments = holder.view.findViewById<View>(R.id.pictures_grid).findViewById<RecyclerView>(R.id.img_grid)

            rvAttachments.setHasFixedSize(true)
            rvAttachments.layoutManager = GridLayoutManager(holder.view.context, 3)
            rvAttachments.adapter = JobImagesGridAdapter(WeakReference(this), it)

            holder.view.findViewById<View>(R.id.pictures_grid).isHidden = false
        }
    }

    /**
     * The card is inflated with attachToRoot false because the RecyclerView attaches the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobReceiptViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.content_receipt_card, parent, false)
        return JobReceiptViewHolder(view)
    }

    override fun getItemCount(): Int = values.receipts.count()

    /**
     * Forwards a selection from a nested image grid to the outer delegate, if one is still held.
     */
    override fun imgDidSelect(imgList: ArrayList<JobImageAttachment>, position: Int, imgView: ImageView) {
        delegate?.get()?.imgDidSelect(imgList, position, imgView)
    }

    /**
     * Holds only the root card view. Each child view is found by id on every bind.
     */
    class JobReceiptViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    override fun showSeeAllFeesPopup() {
    }
}
