/*
 * Feeds a list of settings option rows to a RecyclerView, inflating one row layout per holder and
 * filling its title and icon by position. A tap on a row looks up that row's current item and
 * passes it to the delegate. The delegate is held through a WeakReference, so the adapter does not
 * keep it alive; with no delegate, or one already collected, taps do nothing.
 */
package com.zalmerix.pro.scenes.showSettings.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsDelegate
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels

import java.lang.ref.WeakReference

class ShowSettingsAdapter(
    val viewModel: ArrayList<ShowSettingsModels.OptionViewModel>,
    val delegate: WeakReference<ShowSettingsDelegate>? = null
) : RecyclerView.Adapter<ShowSettingsAdapter.ServiceViewHolder>() {

    class ServiceViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Creates new [ServiceViewHolder] (invoked by the layout manager).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.recycler_view_show_settings, parent, false)
        val holder = ServiceViewHolder(view)
        /**
         * The listener is attached once per holder rather than on every bind, and it reads
         * adapterPosition at tap time so a recycled holder reports the item it currently shows.
         */
        holder.view.setOnClickListener {
            // NO_POSITION comes back while a row is being removed or a layout pass is pending;
            // indexing viewModel with it would throw.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            delegate?.get()?.show(viewModel[holder.adapterPosition])
        }
        return holder
    }

    /**
     * Replaces the contents of the view (invoked by the layout manager).
     */
    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val service = viewModel[position]
        // A null title clears the row's text.
        holder.view.findViewById<TextView>(R.id.nameTextView).text = service.title
        holder.view.findViewById<ImageView>(R.id.iconImageView).setImageResource(service.icon)
    }

    /**
     * Return the size of your data set (invoked by the layout manager).
     */
    override fun getItemCount() = viewModel.size
}
