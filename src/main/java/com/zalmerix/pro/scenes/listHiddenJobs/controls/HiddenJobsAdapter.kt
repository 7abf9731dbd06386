/*
 * Shows a list of accepted-job view models as rows of the active-job layout. Each bind hides the
 * ETA header, fills the text fields, and tints the status badge and the circle and line marks by
 * the job's past flag and state, with past outranking every state. reloadData swaps in a whole new
 * list, and a row tap goes to the weakly held delegate.
 */
package com.zalmerix.pro.scenes.listHiddenJobs.controls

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
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels
import com.zalmerix.pro.scenes.listAcceptedJobs.controls.ActiveJobsDelegate

import java.lang.ref.WeakReference

class HiddenJobsAdapter: RecyclerView.Adapter<HiddenJobsAdapter.ViewHolder>() {
    /**
     * Replaced whole by reloadData, never edited in place; an empty list yields no rows.
     */
    private var viewModel = listOf<ListAcceptedJobsModels.AcceptedJobViewModel>()
    /**
     * Held weakly so the adapter does not keep its host alive; when null or cleared, taps do
     * nothing.
     */
    var delegate: WeakReference<ActiveJobsDelegate>? = null

    override fun getItemCount(): Int {
        return viewModel.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_active_job, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val job = viewModel[position]

        val etaHeader = holder.view.findViewById<LinearLayout>(R.id.etaHeaderView)
        etaHeader.setHidden(true)

        holder.view.findViewById<TextView>(R.id.activeServiceNameTextView).text = job.service
        holder.view.findViewById<TextView>(R.id.activeUserNameTextView).text = job.user
        holder.view.findViewById<TextView>(R.id.activeAddressTextView).text = job.address

        val alertImageView = holder.view.findViewById<ImageView>(R.id.alertImageView)
        alertImageView.setHidden(!job.isPast)

        holder.view.findViewById<TextView>(R.id.statusTextView).text = job.state.getLocalized()
        // The order of checks matters: isPast comes first, so a past job is grapefruit whatever
        // its state. Otherwise Accepted is soft green, Completed is dark grey blue and
        // QuotePending is purple. EnRoute, InProgress, AwaitingPayment and QuoteClaimed share
        // dodger blue, and any other state gets colorPrimary.
        val statusTextView = holder.view.findViewById<TextView>(R.id.statusTextView).background
        statusTextView.setColorFilter(ContextCompat.getColor(holder.view.context, if (job.isPast) {
            R.color.grapefruit
        } else if (job.state == JobState.Accepted) {
            R.color.soft_green
        } else if (job.state == JobState.EnRoute || job.state == JobState.InProgress) {
            R.color.dodger_blue
        } else if (job.state == JobState.Completed) {
            R.color.dark_grey_blue
        } else if (job.state == JobState.AwaitingPayment) {
            R.color.dodger_blue
        } else if (job.state == JobState.QuotePending) {
            R.color.purple
        } else if (job.state == JobState.QuoteClaimed) {
            R.color.dodger_blue
        } else {
            R.color.colorPrimary
        }), PorterDuff.Mode.SRC)




        // True only when the state is QuotePending or QuoteClaimed and isArchived equals true. The
        // grey tint then overrides the badge color set above, and the hidden-job icon is added 6
        // dp from the text.
        if (!(job.state != JobState.QuotePending && job.state != JobState.QuoteClaimed) && job.isArchived == true) {
            holder.view.findViewById<TextView>(R.id.statusTextView).background.setColorFilter(ContextCompat.getColor(holder.view.context, R.color.greyish_five), PorterDuff.Mode.SRC)
            holder.view.findViewById<TextView>(R.id.statusTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hidden_job, 0, 0, 0)
            holder.view.findViewById<TextView>(R.id.statusTextView).compoundDrawablePadding = 6.dpToPx()
        } else {
            // Rows are recycled, so the icon must be cleared here, or a row that once held an
            // archived quote would keep showing it.
            holder.view.findViewById<TextView>(R.id.statusTextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // The timeline uses a shorter mapping than the badge: a non-past Accepted job gets a soft
        // green badge but a colorPrimary circle and line.
        val color = ContextCompat.getColor(holder.view.context, if (job.isPast) {
            R.color.grapefruit
        } else if (job.state == JobState.InProgress) {
            R.color.dodger_blue
        } else if (job.state == JobState.Completed) {
            R.color.dark_grey_blue
        } else if (job.state == JobState.AwaitingPayment) {
            R.color.dodger_blue
        } else {
            R.color.colorPrimary
        })

        val plusImageView = holder.view.findViewById<ImageView>(R.id.innerJobListplusImageView)
        plusImageView.setHidden(!job.isPlus)

        val boosterIcon = holder.view.findViewById<ImageView>(R.id.innerJobBoosterIcon)
        boosterIcon.setHidden(!job.isBooster)

        holder.view.findViewById<View>(R.id.circleView).background.setColorFilter(color, PorterDuff.Mode.SRC)
        holder.view.findViewById<View>(R.id.lineView).background.setColorFilter(color, PorterDuff.Mode.SRC)

        // The listener captures the job bound now, and each rebind replaces it, so a tap reports
        // the row's current job.
        holder.view.findViewById<LinearLayout>(R.id.containerView).setOnClickListener {
            delegate?.get()?.activeJobDidSelect(job)
        }
    }

    class ViewHolder(val view: View): RecyclerView.ViewHolder(view)

    /**
     * Every row is rebound, because the new list is not compared with the old one.
     */
    fun reloadData(viewModel: List<ListAcceptedJobsModels.AcceptedJobViewModel>) {
        this.viewModel = viewModel
        this.notifyDataSetChanged()
    }
}
