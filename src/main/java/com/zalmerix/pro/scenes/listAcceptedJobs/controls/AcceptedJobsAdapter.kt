/*
 * Shows the accepted jobs grouped under date headers. It builds on SectionedRecyclerViewAdapter,
 * which turns each adapter position into a section index, or a section index and job index, before
 * calling the bind methods here. The whole list comes from one ListAcceptedJobsModels.ViewModel:
 * reloadData swaps it in and clearData resets it, and each then redraws every row. Each job row is
 * coloured from its state and past flag, hides details by the approved flag, and reports taps to a
 * weakly held delegate.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs.controls

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.pro.R
import com.zalmerix.pro.common.controls.SectionedRecyclerViewAdapter
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels

import java.lang.ref.WeakReference

class AcceptedJobsAdapter : SectionedRecyclerViewAdapter<AcceptedJobsAdapter.SectionViewHolder, AcceptedJobsAdapter.ChildViewHolder>() {
    /**
     * Counts and binds all read this one field, so it is replaced only through reloadData or
     * clearData, which also tell the list to redraw.
     */
    private var viewModel = ListAcceptedJobsModels.ViewModel()

    /**
     * Held weakly so the adapter does not keep the listener alive; once it is unset or collected,
     * taps on rows are ignored.
     */
    var delegate: WeakReference<ActiveJobsDelegate>? = null

    /**
     * Read only while a row is bound, so a change shows on rows bound after it; false hides the
     * user name and address.
     */
    var approved: Boolean = true

    /**
     * Example: sections with 2 and 3 jobs make 7 rows. Adapter position 3 is the second section's
     * header, and position 5 is that section's second job.
     */
    override fun getGroupCount() = viewModel.sections.size
    override fun getChildCount(group: Int) = viewModel.sections[group].jobs.size

    override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_accepted_job_date_header, parent, false)
        return SectionViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_active_job, parent, false)
        return ChildViewHolder(view)
    }

    /**
     * position here is the section index, not the adapter position.
     */
    override fun onBindSectionViewHolder(holder: SectionViewHolder, position: Int, payloads: List<Any>?) {
        val sectionViewModel = viewModel.sections[position]

        holder.view.findViewById<TextView>(R.id.monthTextView).text = sectionViewModel.month
        holder.view.findViewById<TextView>(R.id.dayOfWeekTextView).text = sectionViewModel.dayOfWeek
        holder.view.findViewById<TextView>(R.id.dayTextView).text = sectionViewModel.day
        // Today's header card is mango; every other day is white_two.
        holder.view.findViewById<CardView>(R.id.dayCardView).setCardBackgroundColor(ContextCompat.getColor(holder.view.context,
                if (sectionViewModel.isToday) R.color.mango else R.color.white_two))
    }

    /**
     * belongingGroup is the section index, and position is the job's index inside it.
     */
    override fun onBindChildViewHolder(holder: ChildViewHolder, belongingGroup: Int, position: Int, payloads: List<Any>?) {
        val job = viewModel.sections[belongingGroup].jobs[position]

        holder.view.findViewById<TextView>(R.id.etaTextView).text = job.eta
        holder.view.findViewById<TextView>(R.id.activeServiceNameTextView).text = job.service
        holder.view.findViewById<TextView>(R.id.activeUserNameTextView).text = job.user
        holder.view.findViewById<TextView>(R.id.activeAddressTextView).text = job.address

        holder.view.findViewById<LinearLayout>(R.id.activeUserLayout).setHidden(!approved)
        holder.view.findViewById<LinearLayout>(R.id.activeAddressLayout).setHidden(!approved)

        holder.view.findViewById<ImageView>(R.id.alertImageView).setHidden(!job.isPast)

        holder.view.findViewById<TextView>(R.id.statusTextView).text = job.state.getLocalized()
        holder.view.findViewById<ImageView>(R.id.jobBoosterIcon).setHidden(!job.isBooster)
        holder.view.findViewById<ImageView>(R.id.jobListplusImageView).setHidden(!job.isPlus)
        // Every visible state is set on each bind because rows are recycled; the inner plus and
        // booster icons are never shown in this list.
        holder.view.findViewById<ImageView>(R.id.innerJobListplusImageView).setHidden(true)
        holder.view.findViewById<ImageView>(R.id.innerJobBoosterIcon).setHidden(true)

        holder.view.findViewById<TextView>(R.id.totalPriceText).text = job.totalPrice

        // isPast outranks every state, and unlisted states fall back to colorPrimary. SRC replaces
        // the badge's own colors with the solid tint.
        holder.view.findViewById<TextView>(R.id.statusTextView).background.setColorFilter(ContextCompat.getColor(holder.view.context,
                when {
                    // Example: a past job in the Accepted state gets grapefruit, not soft_green.
                    // EnRoute, InProgress, AwaitingPayment and QuoteClaimed all share dodger_blue.
                    job.isPast -> R.color.grapefruit
                    job.state == JobState.Accepted -> R.color.soft_green
                    job.state == JobState.EnRoute || job.state == JobState.InProgress -> R.color.dodger_blue
                    job.state == JobState.Completed -> R.color.dark_grey_blue
                    job.state == JobState.AwaitingPayment -> R.color.dodger_blue
                    job.state == JobState.QuotePending -> R.color.purple
                    job.state == JobState.QuoteClaimed -> R.color.dodger_blue
                    job.state == JobState.Cancelled -> R.color.greyish
                    else -> R.color.colorPrimary
                }), PorterDuff.Mode.SRC)

        // The circle and line use a narrower mapping than the badge.
        val color = ContextCompat.getColor(holder.view.context,
                when {
                    // Example: an Accepted job that is not past has a soft_green badge but a
                    // colorPrimary circle and line.
                    job.isPast -> R.color.grapefruit
                    job.state == JobState.InProgress -> R.color.dodger_blue
                    job.state == JobState.Completed -> R.color.dark_grey_blue
                    job.state == JobState.AwaitingPayment -> R.color.dodger_blue
                    else -> R.color.colorPrimary
                })
        holder.view.findViewById<View>(R.id.circleView).background.setColorFilter(color, PorterDuff.Mode.SRC)
        holder.view.findViewById<View>(R.id.lineView).background.setColorFilter(color, PorterDuff.Mode.SRC)

        // The listener is set again on each bind, so a recycled row reports the job it shows now.
        holder.view.findViewById<LinearLayout>(R.id.containerView).setOnClickListener {
            delegate?.get()?.activeJobDidSelect(job)
        }
    }

    class SectionViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    class ChildViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Replaces the whole model and redraws every row, since any change can move section headers
     * and so shift every adapter position.
     */
    fun reloadData(viewModel: ListAcceptedJobsModels.ViewModel) {
        this.viewModel = viewModel
        notifyDataSetChanged()
    }

    /**
     * Empties the list, so the next page loaded starts it afresh.
     */
    fun clearData() {
        viewModel = ListAcceptedJobsModels.ViewModel()
        notifyDataSetChanged()
    }
}
