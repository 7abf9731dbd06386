/*
 * Binds grouped past jobs to a sectioned RecyclerView, where each section is a date header and
 * each child is a job row. reloadData swaps in a whole view model and refreshes everything, and
 * the group and child counts read that model directly. Child binding fills the text, hides the
 * user and address rows when isApproved is false, and colors the status badge and timeline. It
 * also forwards row taps to a weakly held delegate.
 */
package com.zalmerix.pro.scenes.showPastUserJobs.controls

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.pro.R
import com.zalmerix.pro.common.controls.SectionedRecyclerViewAdapter
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels

import java.lang.ref.WeakReference

open class PastJobsAdapter: SectionedRecyclerViewAdapter<PastJobsAdapter.SectionViewHolder, PastJobsAdapter.ChildViewHolder>() {
    var delegate: WeakReference<PastJobsDelegate>? = null
    private var viewModel = ListAcceptedJobsModels.ViewModel()

    /**
     * When false, every bound row hides its user and address sections.
     */
    var isApproved: Boolean = true

    override fun getGroupCount() = viewModel.sections.size
    override fun getChildCount(group: Int) = viewModel.sections[group].jobs.size

    class SectionViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    class ChildViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.past_job_date_header, parent, false)
        return SectionViewHolder(v)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_active_job, parent, false)
        return ChildViewHolder(v)
    }

    override fun onBindSectionViewHolder(holder: SectionViewHolder, position: Int, payloads: List<Any>?) {
        val sectionViewModel = viewModel.sections[position]
        // Leading zeros are dropped, so "07" shows as "7", and a day made only of zeros becomes
        // empty.
        val day = sectionViewModel.day.trimStart('0')
        // Gives datetext, a space, the day, a comma and yeartext; for example, day "07" gives
        // "<datetext> 7, <yeartext>".
        val title = sectionViewModel.datetext + " " + day + ", " + sectionViewModel.yeartext
        holder.view.findViewById<TextView>(R.id.monthTextView).text = title
        holder.view.findViewById<TextView>(R.id.dayOfWeekTextView).text = sectionViewModel.dayOfWeek
    }

    open override fun onBindChildViewHolder(holder: ChildViewHolder, belongingGroup: Int, position: Int, payloads: List<Any>?) {
        // The section is cast to SectionViewModel before indexing, so position must lie within
        // that section's jobs.
        val pastJob = (viewModel.sections[belongingGroup] as ListAcceptedJobsModels.SectionViewModel).jobs[position]

        holder.view.findViewById<TextView>(R.id.etaTextView).text = pastJob.eta
        holder.view.findViewById<TextView>(R.id.activeServiceNameTextView).text = pastJob.service
        holder.view.findViewById<TextView>(R.id.activeUserNameTextView).text = pastJob.user
        holder.view.findViewById<TextView>(R.id.activeAddressTextView).text = pastJob.address

        holder.view.findViewById<LinearLayout>(R.id.activeUserLayout).isHidden = !isApproved
        holder.view.findViewById<LinearLayout>(R.id.activeAddressLayout).isHidden = !isApproved

        // The alert icon appears only for jobs flagged isPast.
        holder.view.findViewById<ImageView>(R.id.alertImageView).isHidden = !pastJob.isPast

        holder.view.findViewById<TextView>(R.id.statusTextView).text = pastJob.state.getLocalized()
        holder.view.findViewById<ImageView>(R.id.innerJobBoosterIcon).isHidden = !pastJob.isBooster
        holder.view.findViewById<ImageView>(R.id.jobListplusImageView).isHidden = !pastJob.isPlus


        holder.view.findViewById<TextView>(R.id.totalPriceText).text = pastJob.totalPrice

        // isPast is tested first, so a past job's badge is grapefruit whatever its state; SRC mode
        // replaces the badge drawable's colors with the chosen one.
        holder.view.findViewById<TextView>(R.id.statusTextView).background.setColorFilter(ContextCompat.getColor(holder.view.context,
                when {
                    pastJob.isPast -> R.color.grapefruit
                    pastJob.state == JobState.Accepted -> R.color.soft_green
                    pastJob.state == JobState.EnRoute || pastJob.state == JobState.InProgress -> R.color.dodger_blue
                    pastJob.state == JobState.Completed -> R.color.dark_grey_blue
                    pastJob.state == JobState.AwaitingPayment -> R.color.dodger_blue
                    pastJob.state == JobState.QuotePending -> R.color.purple
                    pastJob.state == JobState.QuoteClaimed -> R.color.dodger_blue

                    pastJob.state == JobState.Cancelled -> R.color.greyish
                    else -> R.color.colorPrimary
                }), PorterDuff.Mode.SRC)

        // This is a shorter table for the timeline dot and line: Accepted, EnRoute, QuotePending,
        // QuoteClaimed and Cancelled all fall to colorPrimary here, unlike on the badge.
        val color = ContextCompat.getColor(holder.view.context,
                when {
                    pastJob.isPast -> R.color.grapefruit
                    pastJob.state == JobState.InProgress -> R.color.dodger_blue
                    pastJob.state == JobState.Completed -> R.color.dark_grey_blue
                    pastJob.state == JobState.AwaitingPayment -> R.color.dodger_blue
                    else -> R.color.colorPrimary
                })
        holder.view.findViewById<View>(R.id.circleView).background.setColorFilter(color, PorterDuff.Mode.SRC)
        holder.view.findViewById<View>(R.id.lineView).background.setColorFilter(color, PorterDuff.Mode.SRC)

        // The listener captures the job bound now, so rebinding a recycled row replaces it with
        // the new job.
        holder.view.findViewById<LinearLayout>(R.id.containerView).setOnClickListener {
            this.delegate?.get()?.pastJobDidSelect(pastJob)
        }
    }

    fun reloadData(viewModel: ListAcceptedJobsModels.ViewModel) {
        // Keeps the caller's object itself; no diff is computed, so the whole list is redrawn.
        this.viewModel = viewModel
        notifyDataSetChanged()
    }

    fun clearData() {
        // Empties sections on the current model object, which after reloadData is the same object
        // the caller passed in.
        viewModel.sections = listOf()
        notifyDataSetChanged()
    }
}
