/*
 * Binds a view model of date sections, each holding quoted jobs, to a sectioned RecyclerView. The
 * base adapter asks for group and child counts, then creates and binds header rows (month,
 * weekday, day, highlighted if today) and job rows (time, service, user, address, state and flag
 * icons). Each job row's status pill, circle and line are tinted by one order of checks: the past
 * flag first, then the job state. A tap on a job row goes to the weakly held ActiveJobsDelegate,
 * and reloadData swaps the whole view model and rebinds every row.
 */
package com.zalmerix.pro.scenes.listQuotedJobs.controls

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
import com.zalmerix.pro.scenes.listQuotedJobs.ListQuotedJobsModels.QuotedJobViewModel
import com.zalmerix.pro.scenes.listQuotedJobs.ListQuotedJobsModels.SectionViewModel
import com.zalmerix.pro.scenes.listQuotedJobs.ListQuotedJobsModels.ViewModel

import java.lang.ref.WeakReference

class QuotedJobsAdapter : SectionedRecyclerViewAdapter<QuotedJobsAdapter.SectionViewHolder, QuotedJobsAdapter.ChildViewHolder>() {
    /**
     * Default model until reloadData supplies one; this class replaces it whole and never edits it
     * in place.
     */
    private var viewModel = ViewModel()

    /**
     * Held weakly and read at tap time, so rows already bound follow a later change, and a
     * collected delegate makes taps do nothing.
     */
    var delegate : WeakReference<ActiveJobsDelegate>? = null

    override fun getGroupCount(): Int {
        return this.viewModel.sections.count()
    }

    override fun getChildCount(group: Int): Int {
        // group must be a valid section index; an element that is not a SectionViewModel makes the
        // cast throw.
        return (this.viewModel.sections[group] as SectionViewModel).jobs.count()
    }

    /**
     * Headers and jobs each use a single layout, so viewType is ignored here and in
     * onCreateChildViewHolder.
     */
    override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // inflate the layout from xml when needed
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_accepted_job_date_header, parent, false)
        return SectionViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        // inflate the layout from xml when needed
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_active_job, parent, false)
        return ChildViewHolder(view)
    }

    override fun onBindSectionViewHolder(holder: SectionViewHolder, position: Int, payloads: List<Any>?) {
        val sectionViewModel = this.viewModel.sections[position] as SectionViewModel

        val monthTtextView = holder.view.findViewById<TextView>(R.id.monthTextView)
        monthTtextView.text = sectionViewModel.month

        val dayOfWeekTextView = holder.view.findViewById<TextView>(R.id.dayOfWeekTextView)
        dayOfWeekTextView.text = sectionViewModel.dayOfWeek

        val dayTextView = holder.view.findViewById<TextView>(R.id.dayTextView)
        dayTextView.text = sectionViewModel.day

        val dayCardView = holder.view.findViewById<CardView>(R.id.dayCardView)
        // Today's header card is mango; every other day uses white_two.
        dayCardView.setCardBackgroundColor(ContextCompat.getColor(holder.view.context, if (sectionViewModel.isToday) R.color.mango else R.color.white_two))
    }

    override fun onBindChildViewHolder(holder: ChildViewHolder, belongingGroup: Int, position: Int, payloads: List<Any>?) {
        val sectionViewModel = this.viewModel.sections[belongingGroup] as SectionViewModel
        // position is the job's index inside its own section, and belongingGroup picks the
        // section.
        val jobViewModel = sectionViewModel.jobs[position] as QuotedJobViewModel

        val etaTextView = holder.view.findViewById<TextView>(R.id.etaTextView)
        etaTextView.text = jobViewModel.confirmedAt

        val activeServiceNameTextView = holder.view.findViewById<TextView>(R.id.activeServiceNameTextView)
        activeServiceNameTextView.text = jobViewModel.service

        val activeUserNameTextView = holder.view.findViewById<TextView>(R.id.activeUserNameTextView)
        activeUserNameTextView.text = jobViewModel.user

        val activeAddressTextView = holder.view.findViewById<TextView>(R.id.activeAddressTextView)
        activeAddressTextView.text = jobViewModel.address

        val alertImageView = holder.view.findViewById<ImageView>(R.id.alertImageView)
        // setHidden gets the negated flag, so the alert icon's hidden state is the opposite of
        // isPast; the plus and booster icons below follow the same pattern.
        alertImageView.setHidden(!jobViewModel.isPast)

        val statusTextView = holder.view.findViewById<TextView>(R.id.statusTextView)
        statusTextView.text = jobViewModel.state.getLocalized()

        val jobListplusImageView = holder.view.findViewById<ImageView>(R.id.jobListplusImageView)
        jobListplusImageView.setHidden(!jobViewModel.isPlus)

        val jobBoosterIcon = holder.view.findViewById<ImageView>(R.id.jobBoosterIcon)
        jobBoosterIcon.setHidden(!jobViewModel.isBooster)

        // isPast wins over state, so a past Accepted job is grapefruit, not soft_green; EnRoute,
        // InProgress, AwaitingPayment and QuoteClaimed share dodger_blue, Completed is
        // dark_grey_blue, QuotePending purple, any other state colorPrimary. SRC mode replaces the
        // background's own colour with this one.
        holder.view.findViewById<TextView>(R.id.statusTextView).background.setColorFilter(ContextCompat.getColor(holder.view.context,if (jobViewModel.isPast) R.color.grapefruit else if (jobViewModel.state == JobState.Accepted) R.color.soft_green else if (jobViewModel.state == JobState.EnRoute || jobViewModel.state == JobState.InProgress) R.color.dodger_blue else if (jobViewModel.state == JobState.Completed) R.color.dark_grey_blue else if (jobViewModel.state == JobState.AwaitingPayment) R.color.dodger_blue else if (jobViewModel.state == JobState.QuotePending) R.color.purple  else if (jobViewModel.state == JobState.QuoteClaimed) R.color.dodger_blue else R.color.colorPrimary), PorterDuff.Mode.SRC)

        // Same order of checks as the status pill, resolved once so the circle and line below
        // match it.
        val color = ContextCompat.getColor(holder.view.context,if (jobViewModel.isPast) R.color.grapefruit else if (jobViewModel.state == JobState.Accepted) R.color.soft_green else if (jobViewModel.state == JobState.EnRoute || jobViewModel.state == JobState.InProgress) R.color.dodger_blue else if (jobViewModel.state == JobState.Completed) R.color.dark_grey_blue else if (jobViewModel.state == JobState.AwaitingPayment) R.color.dodger_blue else if (jobViewModel.state == JobState.QuotePending) R.color.purple  else if (jobViewModel.state == JobState.QuoteClaimed) R.color.dodger_blue else R.color.colorPrimary)

        val innerplusImageView = holder.view.findViewById<ImageView>(R.id.innerJobListplusImageView)
        // The inner plus icon is hidden on every bind, whatever the job's flags.
        innerplusImageView.setHidden(true)
        holder.view.findViewById<View>(R.id.circleView).background.setColorFilter(color, PorterDuff.Mode.SRC)
        holder.view.findViewById<View>(R.id.lineView).background.setColorFilter(color, PorterDuff.Mode.SRC)

        // Set on every bind, replacing the listener of a recycled row, so a tap reports the job
        // bound last rather than one shown earlier.
        holder.view.findViewById<LinearLayout>(R.id.containerView).setOnClickListener {
            delegate?.get()?.activeJobDidSelect(jobViewModel)
        }

    }

    /**
     * SectionViewHolder stores the views for the element in the recycler view
     */
    class SectionViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * ChildViewHolder stores the views for the element in the recycler view
     */
    class ChildViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Keeps the given model as is and calls notifyDataSetChanged, so all counts are re-read and
     * every header and job row is rebound; no per-item change is signalled.
     */
    fun reloadData(viewModel: ViewModel) {
        this.viewModel = viewModel;

        this.notifyDataSetChanged();
    }
}
