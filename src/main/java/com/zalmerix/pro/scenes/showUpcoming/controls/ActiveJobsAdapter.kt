/*
 * Shows a list of active jobs from an ActiveJobsViewModel in a RecyclerView, one inflated row per
 * entry of its jobs list. Each bind fills the row's text from the job and, on API 21 and later,
 * tints the status badge, circle and line by the job's state. Tapping a row passes that job's id
 * to a weakly held ActiveJobsDelegate. Callers swap in a whole new model through reloadData, which
 * redraws every row.
 */
package com.zalmerix.pro.scenes.showUpcoming.controls

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.ActiveJobsViewModel

import java.lang.ref.WeakReference

open class ActiveJobsAdapter: RecyclerView.Adapter<ActiveJobsAdapter.ActiveJobViewHolder>() {

    /**
     * Starts from a default-constructed model so getItemCount can read its jobs before any reload;
     * every assignment redraws the full list through the setter.
     */
    private var viewModel: ActiveJobsViewModel = ActiveJobsViewModel()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Held weakly so the adapter does not keep the delegate alive; once the delegate is collected,
     * taps do nothing.
     */
    var delegate: WeakReference<ActiveJobsDelegate>? = null

    class ActiveJobViewHolder(val view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return viewModel.jobs.size
    }

    /**
     * Every text and tint is set on each bind, because a recycled row view still carries the
     * values of the job it last showed.
     */
    override fun onBindViewHolder(holder: ActiveJobViewHolder, position: Int) {
        val model = viewModel.jobs[position]
        holder.view.findViewById<TextView>(R.id.etaTextView).text = model.eta
        holder.view.findViewById<TextView>(R.id.activeServiceNameTextView).text = model.serviceName
        holder.view.findViewById<TextView>(R.id.activeUserNameTextView).text = model.userName
        holder.view.findViewById<TextView>(R.id.activeAddressTextView).text = model.address
        holder.view.findViewById<TextView>(R.id.statusTextView).text = model.state.getLocalized()

        // backgroundTintList exists only from API 21; below that, badge, circle and line keep the
        // colors from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Badge color by state: Accepted is soft green; EnRoute, InProgress, AwaitingPayment
            // and QuoteClaimed are dodger blue; QuotePending is purple; Completed is dark grey
            // blue; any other state uses the primary color.
            holder.view.findViewById<TextView>(R.id.statusTextView).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(
                    holder.view.context,
                    when (model.state) {
                        JobState.Accepted -> R.color.soft_green
                        JobState.EnRoute,
                        JobState.InProgress,
                        JobState.AwaitingPayment,
                        JobState.QuoteClaimed -> R.color.dodger_blue
                        JobState.QuotePending -> R.color.purple
                        JobState.Completed -> R.color.dark_grey_blue

                        else -> R.color.colorPrimary
                    }))

            // Circle and line turn blue only for InProgress and AwaitingPayment, so an EnRoute job
            // gets a blue badge but a primary-colored circle.
            holder.view.findViewById<View>(R.id.circleView).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(
                holder.view.context,
                when (model.state) {
                    JobState.InProgress,
                    JobState.AwaitingPayment -> R.color.dodger_blue
                    JobState.Completed -> R.color.dark_grey_blue

                    else -> R.color.colorPrimary
                }))

            holder.view.findViewById<View>(R.id.lineView).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(
                holder.view.context,
                when (model.state) {
                    JobState.InProgress,
                    JobState.AwaitingPayment -> R.color.dodger_blue
                    JobState.Completed -> R.color.dark_grey_blue

                    else -> R.color.colorPrimary
                }))

            // Replaces the line's background with a plain color: blue for InProgress only,
            // transparent for every other state.
            holder.view.findViewById<View>(R.id.lineView).setBackgroundColor(ContextCompat.getColor(
                holder.view.context,
                when (model.state) {
                    JobState.InProgress -> R.color.dodger_blue

                    else -> android.R.color.transparent
                }))
        }

        // Set again on each bind so the listener captures the job id of the model bound now, not
        // of the row's earlier job.
        holder.view.findViewById<LinearLayout>(R.id.containerView).setOnClickListener {
            delegate?.get()?.activeJobDidSelect(model.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveJobViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return ActiveJobViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.recycler_view_active_job,
                parent,
                false
        ))
    }

    fun reloadData(viewModel: ActiveJobsViewModel) {
        // The property setter already calls notifyDataSetChanged; the call below notifies a second
        // time.
        this.viewModel = viewModel

        notifyDataSetChanged()
    }
}
