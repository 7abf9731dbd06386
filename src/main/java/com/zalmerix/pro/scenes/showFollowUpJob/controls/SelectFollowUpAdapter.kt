/*
 * Lists DateViewModel rows and lets the user pick one. Binding resets each row's clear button,
 * date colour and time label, tints the container dodger_blue, and wires two taps. A container tap
 * goes through selectDate, which hands the model to the delegate and then removes every other row.
 * The clear button calls clearSelectedDate. The delegate is held weakly, so once its owner is
 * gone, taps change the rows but report nothing.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.controls

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels.DateViewModel
import java.lang.ref.WeakReference

class SelectFollowUpAdapter(val values: ArrayList<DateViewModel> = arrayListOf(), val delegate: WeakReference<SelectFollowUpAdapterDelegate>) :
    RecyclerView.Adapter<SelectFollowUpAdapter.SelectDateViewHolder>() {

    override fun getItemCount(): Int = values.size

    override fun onBindViewHolder(holder: SelectDateViewHolder, position: Int) {
        with(holder) {
            view.findViewById<ImageView>(R.id.clearButton).setHidden(false)
            view.findViewById<TextView>(R.id.dateTextView).setTextColor(ContextCompat.getColor(view.context, R.color.white))
            view.findViewById<TextView>(R.id.timeTextView).setVisible(false)


            val item = values[position]
            view.findViewById<TextView>(R.id.dateTextView).text = item.date
            view.findViewById<TextView>(R.id.timeTextView).text = item.period

            view.findViewById<ImageView>(R.id.clearButton).setHidden(false)
            view.findViewById<TextView>(R.id.dateTextView).setTextColor(ContextCompat.getColor(view.context, R.color.white))
            view.findViewById<TextView>(R.id.timeTextView).setVisible(false)

            // The listener captures the holder rather than the bound position, so selectDate reads
            // adapterPosition at tap time and still finds the right row after earlier rows were
            // removed.
            view.findViewById<FrameLayout>(R.id.container).setOnClickListener {
                selectDate(this)
            }

            val color = ContextCompat.getColor(view.context, R.color.dodger_blue)
            // SRC mode draws the filter colour in place of the drawable's own colours.
            view.findViewById<FrameLayout>(R.id.container).background.setColorFilter(color, PorterDuff.Mode.SRC)

            view.findViewById<ImageView>(R.id.clearButton).setOnClickListener {
                delegate?.get()?.clearSelectedDate()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SelectDateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_select_date_time, parent, false))

    class SelectDateViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * A null holder, or NO_POSITION (the row is being removed or is not yet laid out), returns
     * before the delegate is told anything.
     */
    fun selectDate(holder: SelectDateViewHolder?) {
        holder ?: return
        val position: Int = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        delegate?.get()?.selectDate(values[position])
        holder.view.findViewById<ImageView>(R.id.clearButton).setHidden(false)
        holder.view.findViewById<TextView>(R.id.dateTextView).setTextColor(ContextCompat.getColor(holder.view.context, R.color.white))
        holder.view.findViewById<TextView>(R.id.timeTextView).setVisible(false)

        val color = ContextCompat.getColor(holder.view.context, R.color.dodger_blue)
        holder.view.findViewById<FrameLayout>(R.id.container).background.setColorFilter(color, PorterDuff.Mode.SRC)

        // Pruning runs last, after the delegate has received values[position] and before the list
        // shrinks.
        selectItem(position)
    }

    /**
     * Fewer than two rows leaves nothing to remove. The loop walks a copy, so values can shrink
     * safely during it. Each index is looked up again in the live list, so notifyItemRemoved gets
     * the current position. Example: with [A, B, C] and B chosen, A goes at index 0 giving [B, C],
     * then C goes at index 1 giving [B]. Rows equal to the chosen one are kept.
     */
    private fun selectItem(position: Int) {
        if (values.size < 2) {
            return
        }
        val selectedItem = values[position]
        for (item in ArrayList(values)) {
            val index = values.indexOf(item)
            if (item != selectedItem) {
                values.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * The parameter shadows the property, and this.values is the adapter's own list. That list is
     * cleared before copying, so callers must pass a different list instance.
     */
    fun reloadData(values: List<DateViewModel>, rescheduled: Boolean) {
        this.values.clear()
        this.values.addAll(values)
        if (rescheduled && values.isNotEmpty()) {
            notifyItemRemoved(0)
        }
        notifyDataSetChanged()
    }
}
