/*
 * Binds available jobs into the rows of a list, one row per entry of viewModel. Each row shows the
 * service icon, its text fields and, if the job has date requests and is not quoted, up to three
 * requested dates with a "+ N more" footer. Taps on a row, its buttons or its date rows are passed
 * to the weakly held delegate with the job's id.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.pro.R
import com.zalmerix.pro.common.controls.jobSummary.DateTimeRequestAdapter
import com.zalmerix.pro.common.controls.jobSummary.DateTimeRequestDelegate
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels
import kotlinx.android.synthetic.main.recycler_view_list_available_job.view.*
import java.lang.ref.WeakReference

open class ListAvailableJobsAdapter : RecyclerView.Adapter<ListAvailableJobsAdapter.AvailableJobViewHolder>(), DateTimeRequestDelegate {
    /**
     * Setting the list notifies the RecyclerView at once, so assigning it directly redraws every
     * row.
     */
    var viewModel: List<ListAvailableJobsModels.AvailableJobViewModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var delegate: WeakReference<AvailableJobsDelegate>? = null

    /**
     * A row shows at most this many date requests; the rest are counted in the footer.
     */
    private val maxDateTimeRequestRow = 3

    override fun getItemCount(): Int {
        return viewModel.size
    }

    override fun onBindViewHolder(holder: AvailableJobViewHolder, position: Int) {
        val model = viewModel[position]

        holder.view.run {
            // The icon is looked up like the carousel's: hyphens become underscores, and a result
            // of 0 falls back to the unknown drawable as the Glide placeholder.
            var resourceID = 0
            context?.let {
                resourceID = it.getResourceID(ResourceType.drawable, model.serviceIcon?.replace("-", "_"))
            }

            if (resourceID == 0) {
                resourceID = R.drawable.unknown
            }

            Glide.with(context).load(model.serviceIconURL).apply(RequestOptions().placeholder(resourceID)).into(iconImageView)
            serviceNameTextView.text = model.serviceName

            job_booster_icon.setHidden(true)
            plusImageView.setHidden(true)
            plusImageView.setHidden(!model.isPlus)
            job_booster_icon.setHidden(!model.isBooster)

            addressTextView.text = model.address
            userNameTextView.text = model.userName
            createdAtTextView.text = model.createdAt
            descriptionTextView.text = model.description

            //hide quoted jobs recycerview
            dateTimeRecyclerView.setHidden(model.dateRequests.isEmpty() || model.isQuoted)
            // Both the list and the footer hide when there are no date requests or the job is
            // quoted.
            dateTimeRecyclerViewFooter.setHidden(model.dateRequests.isEmpty() || model.isQuoted)

            if (!dateTimeRecyclerView.isHidden()) {
                dateTimeRecyclerView?.setHasFixedSize(true)
                dateTimeRecyclerView?.adapter = DateTimeRequestAdapter(model.dateRequests.take(maxDateTimeRequestRow), true, true, model.id, WeakReference(this@ListAvailableJobsAdapter))

                // Example: 5 date requests show three rows and the footer "+ 2 more"; 3 or fewer
                // hide the footer.
                if (model.dateRequests.size > maxDateTimeRequestRow) {
                    dateTimeRecyclerViewFooter.visibility = View.VISIBLE
                    dateTimeRecyclerViewFooter.text = "+ " + (model.dateRequests.size - maxDateTimeRequestRow) + " more"
                } else {
                    dateTimeRecyclerViewFooter.visibility = View.GONE
                }
            }

            // Set on every bind so a recycled row reports the id of its current job.
            declineButton.setOnClickListener {
                delegate?.get()?.availableJobDidDecline(model.id)
            }

            cardView.setOnClickListener {
                delegate?.get()?.availableJobDidSelect(model.id)
            }

            viewDetailsButton.setOnClickListener {
                delegate?.get()?.availableJobDidSelect(model.id)
            }
        }
    }


    override fun dateClicked() { }

    /**
     * Date rows get this adapter as their weak delegate, so a tap on one opens the job.
     */
    override fun jobClicked(jobID: Int) {
        delegate?.get()?.availableJobDidSelect(jobID)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableJobViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_list_available_job, parent, false)
        return AvailableJobViewHolder(view)
    }


    /**
     * Holds the inflated row; the bind step reaches its child views through it.
     */
    class AvailableJobViewHolder(val view: View): RecyclerView.ViewHolder(view)

    fun reloadData(viewModel: List<ListAvailableJobsModels.AvailableJobViewModel>) {
        this.viewModel = viewModel
        notifyDataSetChanged()
    }
}
