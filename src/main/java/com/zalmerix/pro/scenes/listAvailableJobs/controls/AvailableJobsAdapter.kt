/*
 * Fills the cards of the job carousel that AvailableJobsMapView lays over its map, one card per
 * entry of viewModel. Each card gets a service icon, its text fields and, if the job has date
 * requests and is not quoted, a nested list holding only the first requested date with a "+ N
 * more" footer. Taps on a card, its buttons or its date rows go to the weakly held delegate with
 * the job's id. The view holder scales a card's container up or down so the map view can enlarge
 * the centred card and shrink the rest.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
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
import kotlinx.android.synthetic.main.recycler_view_available_job.view.*
import java.lang.ref.WeakReference

open class AvailableJobsAdapter : RecyclerView.Adapter<AvailableJobsAdapter.AvailableJobViewHolder>(), DateTimeRequestDelegate {
    /**
     * Changing this alone redraws nothing; reloadData sets it and notifies the RecyclerView.
     */
    var viewModel: List<ListAvailableJobsModels.AvailableJobViewModel> = ArrayList()
        set(value) {
            field = value
        }
    /**
     * Weak, so the adapter does not keep its listener alive; taps are dropped once it is gone.
     */
    var delegate: WeakReference<AvailableJobsDelegate>? = null

    /**
     * A card shows at most this many date requests; the rest are counted in the footer.
     */
    private val maxDateTimeRequestRow = 1

    override fun getItemCount(): Int {
        return viewModel.size
    }

    override fun onBindViewHolder(holder: AvailableJobViewHolder, position: Int) {
        val model = viewModel[position]

        holder.view.run {
            // The local drawable named by serviceIcon, with hyphens turned into underscores ("a-b"
            // looks up "a_b"), is the placeholder shown while Glide loads serviceIconURL.
            var resourceID = 0
            context?.let {
                resourceID = it.getResourceID(ResourceType.drawable, model.serviceIcon?.replace("-", "_"))
            }

            // A lookup result of 0 falls back to the unknown drawable, so the placeholder always
            // has a resource.
            if (resourceID == 0) {
                resourceID = R.drawable.unknown
            }

            Glide.with(context).load(model.serviceIconURL).apply(RequestOptions().placeholder(resourceID)).into(iconImageView)
            serviceNameTextView.text = model.serviceName

            plusImageView.setHidden(true)
            plusImageView.setHidden(!model.isPlus)
            job_booster_icon.setHidden(true)

            addressTextView.text = model.address
            userNameTextView.text = model.userName
            createdAtTextView.text = model.createdAt
            descriptionTextView.text = model.description

            //hide quoted jobs recycerview
            job_booster_icon.setHidden(!model.isBooster)
            dateTimeRecyclerView.setHidden(model.dateRequests.isEmpty() || model.isQuoted)
            dateTimeRecyclerViewFooter.setHidden(model.dateRequests.isEmpty() || model.isQuoted)

            // The adapter and footer are set only when the date list shows; a hidden list keeps
            // whatever a recycled view last held.
            if (!dateTimeRecyclerView.isHidden()) {
                dateTimeRecyclerView?.setHasFixedSize(true)
                // Passing this adapter as the weak delegate routes date-row taps back through
                // jobClicked.
                dateTimeRecyclerView?.adapter = DateTimeRequestAdapter(model.dateRequests.take(maxDateTimeRequestRow), true, true, model.id, WeakReference(this@AvailableJobsAdapter))

                // Example: 4 date requests with a maximum of 1 show one row and the footer "+ 3
                // more"; with 1 request the footer is gone.
                if (model.dateRequests.size > maxDateTimeRequestRow) {
                    dateTimeRecyclerViewFooter.visibility = View.VISIBLE
                    dateTimeRecyclerViewFooter.text = "+ " + (model.dateRequests.size - maxDateTimeRequestRow) + " more"
                } else {
                    dateTimeRecyclerViewFooter.visibility = View.GONE
                }
            }

            // Listeners are set again on every bind so a recycled card reports the id of the job
            // it now shows.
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
     * Called by the nested date list; a tap on a date row opens the job like a tap on the card.
     */
    override fun jobClicked(jobID: Int) {
        delegate?.get()?.availableJobDidSelect(jobID)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableJobViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_available_job, parent, false)
        return AvailableJobViewHolder(view)
    }


    /**
     * Enlarge and reduce each cancel the running animation first, so a shrink can cut short an
     * enlarge and the card never ends in two animations at once.
     */
    class AvailableJobViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        /**
         * Guards enlarge and reduce, so repeated calls with the same target start no new
         * animation.
         */
        private var enlarged = false
        var currentAnimator: Animator? = null
        val scaleEnlarged = 1.1f
        val scaleReduced = 1.0f

        fun enlarge(withAnimation: Boolean) {
            if (!enlarged) {
                currentAnimator?.cancel()
                currentAnimator = null

                // Without animation the duration is 0 and the card jumps to its scale; 1.1 makes
                // it 10% larger on both axes.
                val time = if (withAnimation) 300L else 0L
                val enlargeAnimation = AnimatorSet().apply {
                    duration = time
                    playTogether(ArrayList<Animator>().apply {
                        add(ObjectAnimator.ofFloat(view.containerView, "scaleX", scaleEnlarged))
                        add(ObjectAnimator.ofFloat(view.containerView, "scaleY", scaleEnlarged))
                    })
                }
                enlargeAnimation.start()
                currentAnimator = enlargeAnimation
                enlarged = true
            }
        }

        fun reduce(withAnimation: Boolean) {
            if (enlarged) {
                currentAnimator?.cancel()
                currentAnimator = null

                val time = if (withAnimation) 300L else 0L
                val enlargeAnimation = AnimatorSet().apply {
                    duration = time
                    playTogether(ArrayList<Animator>().apply {
                        add(ObjectAnimator.ofFloat(view.containerView, "scaleX", scaleReduced))
                        add(ObjectAnimator.ofFloat(view.containerView, "scaleY", scaleReduced))
                    })
                }
                enlargeAnimation.start()
                currentAnimator = enlargeAnimation
                enlarged = false
            }
        }
    }

    /**
     * Replaces every card and rebinds all visible views; the map view calls this for all jobs or
     * for one cluster's jobs.
     */
    fun reloadData(viewModel: List<ListAvailableJobsModels.AvailableJobViewModel>) {
        this.viewModel = viewModel
        notifyDataSetChanged()
    }
}
