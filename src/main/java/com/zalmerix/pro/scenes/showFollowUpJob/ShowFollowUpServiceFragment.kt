/*
 * Lists the services in the follow-up job's view model, each row with an icon and a name. Tapping
 * a row records that service and opens the date step. The caller must set followUpJobViewModel
 * before the view is created, or the list shows no rows. The same view model object is handed to
 * the next step, so both steps share its state.
 */
package com.zalmerix.pro.scenes.showFollowUpJob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels

/**
 * First step of a follow-up job when the pro offers more than one service: the picked service is
 * stored in followUpJobViewModel and the date step opens.
 */
class ShowFollowUpServiceFragment : BaseFragment() {
    /**
     * Set by the opener before the view is created; a null model shows an empty list.
     */
    var followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_followup_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideTabs()
        val recyclerView = view.findViewById<RecyclerView>(R.id.serviceRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ServiceAdapter(followUpJobViewModel?.listOfRegionalServices.orEmpty())
        // Back pops only the top back stack entry, which is this step.
        view.findViewById<View>(R.id.backButton).setOnSingleClickListener { fragmentManager?.popBackStack() }
    }

    private fun serviceSelected(service: RegionalServiceType) {
        // The same object is passed on, so the date step reads the service picked here.
        followUpJobViewModel?.pickedRegionalService = service
        val fragment = ShowFollowUpDateFragment()
        fragment.followUpJobViewModel = followUpJobViewModel

        // Same back stack name as this step, so popBackStack("FOLLOW_UP") removes both steps.
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, fragment, "ShowFollowUpDateFragment")
            ?.addToBackStack("FOLLOW_UP")
            ?.commit()
    }

    private inner class ServiceAdapter(val services: List<RegionalServiceType>) : RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {
        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_followup_service, parent, false))

        override fun getItemCount(): Int = services.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val service = services[position]
            // Resource names cannot contain hyphens, so "-" becomes "_" before the drawable
            // lookup; for example, icon "a-b" looks up a_b.
            val iconID = holder.view.context.getResourceID(ResourceType.drawable, service.icon?.replace("-", "_"))
            // The local drawable is only the placeholder while iconURL loads; an id of 0 means no
            // such drawable, and R.drawable.unknown is used instead.
            Glide.with(holder.view.context)
                .load(service.iconURL)
                .apply(RequestOptions().placeholder(if (iconID == 0) R.drawable.unknown else iconID))
                .into(holder.view.findViewById<ImageView>(R.id.serviceIconImageView))
            holder.view.findViewById<TextView>(R.id.serviceNameTextView).text = service.name
            // The listener is set again on each bind, so a recycled row always opens the service
            // it shows now.
            holder.view.setOnSingleClickListener { serviceSelected(service) }
        }
    }
}
