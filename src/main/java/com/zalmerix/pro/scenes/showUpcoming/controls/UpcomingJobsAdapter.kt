/*
 * Drives one RecyclerView list for the upcoming-jobs screen, made of an optional unresolved-jobs
 * card, an active section (header, then a date or empty row, then one row per active job) and an
 * available section (header plus one card per available job). The reload methods replace the three
 * parts of the shared view model one at a time, and each triggers a full rebind. getItemCount,
 * getItemViewType and the index arithmetic in onBindViewHolder all work out row positions from the
 * same counts, with positionAdjuster as the offset of the first active job, so any change to the
 * row order must be made in all three. Taps go to a weakly held UpcomingJobsDelegate, and the
 * adapter is also the DateTimeRequestDelegate for the nested date-time lists inside available-job
 * cards.
 */
package com.zalmerix.pro.scenes.showUpcoming.controls

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.pro.R
import com.zalmerix.pro.common.controls.jobSummary.DateTimeRequestAdapter
import com.zalmerix.pro.common.controls.jobSummary.DateTimeRequestDelegate
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels
import java.lang.ref.WeakReference

open class UpcomingJobsAdapter: RecyclerView.Adapter<UpcomingJobsAdapter.JobViewHolder>(), DateTimeRequestDelegate {

    /**
     * Held weakly, so every callback goes through get() and is silently dropped once the delegate
     * has been cleared.
     */
    var delegate: WeakReference<UpcomingJobsDelegate>? = null
    /**
     * Starts empty, so before any reload the list still has two rows, the active header and a date
     * row, because the active section's fixed rows are always counted.
     */
    private var viewModel: UpcomingModels.ViewModel = UpcomingModels.ViewModel()
    /**
     * Caps how many date-time requests an available-job card lists inline; the rest are summed up
     * in the footer.
     */
    private val maxDateTimeRequestRow = 3
    val ACTIVE_HEADER_VIEW_TYPE = 1
    val ACTIVE_VIEW_TYPE = 2
    val ACTIVE_EMPTY_VIEW_TYPE = 3
    val ACTIVE_DATE_VIEW_TYPE = 4
    val AVAILABLE_HEADER_VIEW_TYPE = 5
    val AVAILABLE_VIEW_TYPE = 6
    /**
     * View type of the unresolved card; it can be read from outside but only assigned inside the
     * adapter.
     */
    var UNRESOLVED_VIEW_TYPE = 0
        private set

    /**
     * Replaces the whole model at once and rebinds every row.
     */
    private fun setViewModel(viewModel: UpcomingModels.ViewModel) {
        this.viewModel = viewModel
        this.notifyDataSetChanged()
    }

    // Rows before the first active job: header and date/empty row, plus the unresolved card when present
    private val positionAdjuster: Int
        get() {
            // Example: with an unresolved card the first active job sits at position 3, without
            // one at position 2.
            return 2 + if (viewModel.unresolvedViewModel != null) 1 else 0
        }

    override fun getItemCount(): Int {
        // The active section always adds its header and its date-or-empty row, even with no jobs.
        val activeSize = (viewModel.activeJobsViewModel?.jobs?.size ?: 0) + 2
        val availableSize = viewModel.availableJobsViewModel?.jobs?.size ?: 0

        // Adds the unresolved card and the available header, and the header counts unless the
        // available jobs list has size 0. Example: an unresolved card, 2 active and 3 available
        // jobs give 4 + 3 + 1 + 1 = 9 rows.
        return (activeSize + availableSize + if (viewModel.unresolvedViewModel != null) 1 else 0) + if ((viewModel.availableJobsViewModel != null && viewModel.availableJobsViewModel?.jobs?.size != 0)) 1 else 0
    }

    override fun onBindViewHolder(holder: JobViewHolder, position: Int) {
        // Branches on the same view type that chose the layout in onCreateViewHolder, so each
        // branch only looks up views that its layout defines.
        val viewType = getItemViewType(position)

        if (viewType == UNRESOLVED_VIEW_TYPE) {
            holder.view.findViewById<TextView>(R.id.unresolvedJobsTextView).text = viewModel.unresolvedViewModel?.unresolvedJobs
            holder.view.findViewById<CardView>(R.id.unresolvedCardView).setOnClickListener {
                delegate?.get()?.unresolvedDidSelect()
            }
        } else if (viewType == ACTIVE_HEADER_VIEW_TYPE) {
            holder.view.findViewById<TextView>(R.id.moreActiveJobsButton).setOnClickListener {
                delegate?.get()?.activeDidSelect()
            }
        } else if (viewType == ACTIVE_EMPTY_VIEW_TYPE) {
            holder.view.findViewById<Button>(R.id.emptyTodayShowAvailableButton).setOnClickListener {
                delegate?.get()?.availableDidSelect()
            }
        } else if (viewType == ACTIVE_DATE_VIEW_TYPE) {
            holder.view.findViewById<TextView>(R.id.dayTextView).text = viewModel.activeJobsViewModel?.day
            holder.view.findViewById<TextView>(R.id.monthTextView).text = viewModel.activeJobsViewModel?.month
            holder.view.findViewById<TextView>(R.id.dayOfWeekTextView).text = viewModel.activeJobsViewModel?.dayOfWeek
        } else if (viewType == ACTIVE_VIEW_TYPE) {
            // Example: with an unresolved card, position 3 maps to active job 0.
            val activeIndex = position - positionAdjuster
            // Leaves the row unbound if the active list is absent.
            val job = viewModel.activeJobsViewModel?.jobs?.get(activeIndex) ?: return
            holder.view.findViewById<ImageView>(R.id.jobListplusImageView).isHidden = true
            // In the end the plus badge is visible exactly when job.plus is true; the booster icon
            // below follows job.booster the same way.
            holder.view.findViewById<ImageView>(R.id.jobListplusImageView).isHidden = !job.plus
            holder.view.findViewById<TextView>(R.id.etaTextView).text = job.eta
            holder.view.findViewById<TextView>(R.id.activeServiceNameTextView).text = job.serviceName
            holder.view.findViewById<TextView>(R.id.activeUserNameTextView).text = job.userName
            holder.view.findViewById<TextView>(R.id.activeAddressTextView).text = job.address
            holder.view.findViewById<ImageView>(R.id.jobBoosterIcon).isHidden = true
            holder.view.findViewById<ImageView>(R.id.jobBoosterIcon).isHidden = !job.booster
            holder.view.findViewById<TextView>(R.id.statusTextView).text = job.state.getLocalized()
            // Tints the status pill by state: Accepted green, EnRoute, InProgress, AwaitingPayment
            // and QuoteClaimed blue, Completed dark grey blue, QuotePending purple, anything else
            // colorPrimary. SRC mode replaces the drawable's pixels with the flat color.
            holder.view.findViewById<TextView>(R.id.statusTextView).background.setColorFilter(
                ContextCompat.getColor(holder.view.context,
                    if (job.state == JobState.Accepted) R.color.soft_green
                    else if (job.state == JobState.EnRoute || job.state == JobState.InProgress) R.color.dodger_blue
                    else if (job.state == JobState.Completed) R.color.dark_grey_blue
                    else if (job.state == JobState.AwaitingPayment) R.color.dodger_blue
                    else if (job.state == JobState.QuotePending) R.color.purple
                    else if (job.state == JobState.QuoteClaimed) R.color.dodger_blue
                    else R.color.colorPrimary
                ), PorterDuff.Mode.SRC
            )
            // The timeline circle and line use a shorter mapping, so Accepted and EnRoute fall
            // through to colorPrimary here even though their status pill is colored differently.
            val color = ContextCompat.getColor(holder.view.context,
                if (job.state == JobState.InProgress) R.color.dodger_blue
                else if (job.state == JobState.Completed) R.color.dark_grey_blue
                else if (job.state == JobState.AwaitingPayment) R.color.dodger_blue else R.color.colorPrimary
            )

            holder.view.findViewById<View>(R.id.circleView).background.setColorFilter(
                color, PorterDuff.Mode.SRC
            )
            holder.view.findViewById<View>(R.id.lineView).background.setColorFilter(
                color, PorterDuff.Mode.SRC
            )
            holder.view.findViewById<LinearLayout>(R.id.containerView).setOnClickListener {
                delegate?.get()?.activeJobDidSelect(job.id)
            }
        } else if (viewType == AVAILABLE_HEADER_VIEW_TYPE) {
            holder.view.findViewById<TextView>(R.id.moreAvailableJobsButton).setOnClickListener {
                delegate?.get()?.availableDidSelect()
            }
        } else if (viewType == AVAILABLE_VIEW_TYPE) {
            // Skips the available header as well as every earlier row. In the nine-row example,
            // positions 6 to 8 map to available jobs 0 to 2 (6 - 1 - 3 - 2 = 0).
            val availableIndex = position - 1 - positionAdjuster - (viewModel.activeJobsViewModel?.jobs?.size ?: 0)
            val job = viewModel.availableJobsViewModel?.jobs?.get(availableIndex) ?: return

            holder.view.findViewById<TextView>(R.id.serviceNameTextView).text = job.serviceName
            holder.view.findViewById<TextView>(R.id.addressTextView).text = job.address
            holder.view.findViewById<TextView>(R.id.userNameTextView).text = job.userName
            holder.view.findViewById<TextView>(R.id.createdAtTextView).text = job.createdAt
            holder.view.findViewById<TextView>(R.id.descriptionTextView).text = job.description
            holder.view.findViewById<ImageView>(R.id.job_booster_icon_dash).isHidden = true
            holder.view.findViewById<ImageView>(R.id.job_booster_icon_dash).isHidden = !job.isBooster
            holder.view.findViewById<ImageView>(R.id.innerDashJobListplusImageView).isHidden = true
            holder.view.findViewById<ImageView>(R.id.innerDashJobListplusImageView).isHidden = !job.plus

            // Hyphens become underscores because Android resource names cannot contain them; a
            // name that is missing or unmatched yields 0.
            val defaultResId = holder.view.context
                    ?.getResourceID(ResourceType.drawable, job.serviceIcon?.replace("-", "_")) ?: 0
            val resId = if (defaultResId == 0) R.drawable.unknown else defaultResId
            // The bundled icon, or the unknown drawable, is shown as the placeholder while the
            // icon URL loads.
            Glide.with(holder.view.context)
                    .load(job.serviceIconURL)
                    .apply(RequestOptions().placeholder(resId))
                    .into(holder.view.findViewById<ImageView>(R.id.iconImageView))

            // Quoted jobs and jobs without date requests hide both the nested list and its footer.
            holder.view.findViewById<RecyclerView>(R.id.dateTimeRecyclerView).isHidden = job.dateRequests.isEmpty() || job.isQuoted
            holder.view.findViewById<TextView>(R.id.dateTimeRecyclerViewFooter).isHidden = job.dateRequests.isEmpty() || job.isQuoted

            if (!holder.view.findViewById<RecyclerView>(R.id.dateTimeRecyclerView).isHidden) {
                holder.view.findViewById<RecyclerView>(R.id.dateTimeRecyclerView)?.setHasFixedSize(true)
                // A fresh adapter is built on each bind with at most three requests, and this
                // adapter is passed weakly so that taps on those rows come back through
                // jobClicked.
                holder.view.findViewById<RecyclerView>(R.id.dateTimeRecyclerView)?.adapter = DateTimeRequestAdapter(job.dateRequests.take(maxDateTimeRequestRow), true, true, job.id, WeakReference(this))

                if (job.dateRequests.size > maxDateTimeRequestRow) {
                    holder.view.findViewById<TextView>(R.id.dateTimeRecyclerViewFooter).visibility = View.VISIBLE
                    // Example: 5 requests show 3 rows and the footer "+ 2 more".
                    holder.view.findViewById<TextView>(R.id.dateTimeRecyclerViewFooter).text = "+ ${job.dateRequests.size - maxDateTimeRequestRow} more"
                } else {
                    holder.view.findViewById<TextView>(R.id.dateTimeRecyclerViewFooter).visibility = View.GONE
                }
            }

            holder.view.findViewById<CardView>(R.id.cardView).setOnClickListener {
                delegate?.get()?.availableJobDidSelect(job.id)
            }
        }
    }

    /**
     * Called from the nested date-time list, and handled the same way as a tap on the available
     * card itself.
     */
    override fun jobClicked(jobID: Int) {
        delegate?.get()?.availableJobDidSelect(jobID)
    }
    // dateClicked not being used here
    override fun dateClicked() = Unit

    /**
     * Any view type not listed inflates the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobViewHolder {
        val layout = when (viewType) {
            UNRESOLVED_VIEW_TYPE -> R.layout.recycler_view_unresolved_card_view
            ACTIVE_HEADER_VIEW_TYPE -> R.layout.recycler_view_active_header
            ACTIVE_EMPTY_VIEW_TYPE -> R.layout.recycler_view_active_empty
            ACTIVE_DATE_VIEW_TYPE -> R.layout.recycler_view_accepted_job_date_header
            ACTIVE_VIEW_TYPE -> R.layout.recycler_view_active_job
            AVAILABLE_HEADER_VIEW_TYPE -> R.layout.recycler_view_available_header
            AVAILABLE_VIEW_TYPE -> R.layout.recycler_view_available_job_dashboard
            else -> R.layout.recycler_view_empty
        }

        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return JobViewHolder(view)
    }

    /**
     * Branch order matters: position 0 is the unresolved card only when its text is set, and
     * positions 1 and 2 shift by one when that card exists. A null active jobs list does not count
     * as size 0, so it gives a date row rather than the empty row.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 && viewModel.unresolvedViewModel?.unresolvedJobs != null -> UNRESOLVED_VIEW_TYPE
        position == 0 || (position == 1 && viewModel.unresolvedViewModel != null) -> ACTIVE_HEADER_VIEW_TYPE
        position == 1 || (position == 2 && viewModel.unresolvedViewModel != null) -> {
            if (viewModel.activeJobsViewModel?.jobs?.size == 0) ACTIVE_EMPTY_VIEW_TYPE else ACTIVE_DATE_VIEW_TYPE
        }
        // Every row after the date row up to the active count plus the offset is an active job,
        // and the next one is the available header.
        position < (viewModel.activeJobsViewModel?.jobs?.size ?: 0) + positionAdjuster -> ACTIVE_VIEW_TYPE
        position == (viewModel.activeJobsViewModel?.jobs?.size ?: 0) + positionAdjuster -> AVAILABLE_HEADER_VIEW_TYPE
        else -> AVAILABLE_VIEW_TYPE
    }

    /**
     * The holder keeps only the root view, so every child view is looked up again at bind time.
     */
    class JobViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    fun reloadUnresolvedData(viewModel: UpcomingModels.UnresolvedJobsViewModel) {
        /**
         * Null or blank text removes any card already shown.
         */
        if (viewModel.unresolvedJobs==null || viewModel.unresolvedJobs.isBlank()) {
            // Rebinds only if a card was actually shown, so repeated empty updates cause no
            // refresh.
            if (this.viewModel.unresolvedViewModel != null) {
                this.viewModel.unresolvedViewModel = null
                this.notifyDataSetChanged()
            }
            return
        }
        this.viewModel.unresolvedViewModel = viewModel
        this.notifyDataSetChanged()
    }
    fun reloadAvailableData(viewModel: UpcomingModels.AvailableJobsViewModel) {
        // Stored whatever its contents, and an empty jobs list also drops the available header
        // from the count.
        this.viewModel.availableJobsViewModel = viewModel
        this.notifyDataSetChanged()
    }
    fun reloadActiveData(viewModel: UpcomingModels.ActiveJobsViewModel) {
        this.viewModel.activeJobsViewModel = viewModel
        this.notifyDataSetChanged()
    }
}
