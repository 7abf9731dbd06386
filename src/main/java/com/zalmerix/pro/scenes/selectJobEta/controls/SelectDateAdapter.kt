/*
 * Shows candidate dates in a RecyclerView and collapses the list to the row the user taps.
 * onBindViewHolder always draws a row as unselected. A tap goes through selectDate, which tells
 * the delegate, restyles that row as selected and then removes every other row from the shared
 * values list. reloadData replaces the whole list and redraws every row, which brings back the
 * unselected style. The delegate is held weakly, so its callbacks are skipped once it is gone.
 */
package com.zalmerix.pro.scenes.selectJobEta.controls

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
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels

import java.lang.ref.WeakReference

class SelectDateAdapter(
    val values: ArrayList<SelectJobEtaModels.DateViewModel> = arrayListOf(),
    val delegate: WeakReference<SelectDateAdapterDelegate>? = null
) : RecyclerView.Adapter<SelectDateAdapter.SelectDateViewHolder>() {

    override fun getItemCount(): Int {
        return this.values.count()
    }

    /**
     * Rows are recycled, so each bind first restores the unselected style: hidden clear button,
     * blue date text, period text visible, thin border background.
     */
    override fun onBindViewHolder(holder: SelectDateViewHolder, position: Int) {
        val clearButton = holder.view.findViewById<ImageView>(R.id.clearButton)
        clearButton.setHidden(true)

        val timeTextView = holder.view.findViewById<TextView>(R.id.dateTextView)
        timeTextView.setTextColor(ContextCompat.getColor(holder.view.context, R.color.dodger_blue))

        val dateTextView = holder.view.findViewById<TextView>(R.id.timeTextView)
        dateTextView.setVisible(true)

        val color = ContextCompat.getDrawable(holder.view.context, R.drawable.thin_border)
        holder.view.findViewById<FrameLayout>(R.id.container).background = color

        val value = values[position]

        holder.view.findViewById<TextView>(R.id.dateTextView).text = value.date

        holder.view.findViewById<TextView>(R.id.timeTextView).text = value.period

        // The holder is passed instead of the bound position because rows shift after removals.
        // The position is looked up again at click time.
        holder.view.findViewById<FrameLayout>(R.id.container).setOnClickListener {
            this.selectDate(holder)
        }

        // This only informs the delegate. The handler itself changes no rows.
        holder.view.findViewById<ImageView>(R.id.clearButton).setOnClickListener {
            this.delegate?.get()?.clearSelectedDate()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectDateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_view_select_date_time, parent, false)

        return SelectDateViewHolder(view)
    }

    class SelectDateViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    fun selectDate(holder: SelectDateViewHolder?) {
        if (holder == null) { return }
        val position = holder.adapterPosition
        /**
         * A holder has no position once its row was removed or a layout is pending. In that case
         * nothing happens.
         */
        if (position == RecyclerView.NO_POSITION) { return }
        this.delegate?.get()?.let {
            val value = this.values[position]
            it.selectDate(value)
        }

        val clearButton = holder.view.findViewById<ImageView>(R.id.clearButton)
        clearButton.setHidden(false)

        val timeTextView = holder.view.findViewById<TextView>(R.id.dateTextView)
        timeTextView.setTextColor(ContextCompat.getColor(holder.view.context, R.color.white))

        val dateTextView = holder.view.findViewById<TextView>(R.id.timeTextView)
        dateTextView.setVisible(false)

        val color = ContextCompat.getColor(holder.view.context, R.color.dodger_blue)
        /**
         * This tints the row's existing background drawable blue instead of replacing it.
         */
        holder.view.findViewById<FrameLayout>(R.id.container).background.setColorFilter(
            color,
            PorterDuff.Mode.SRC)

        this.selectItem(position)
    }

    // Removes every item except the selected one.
    private fun selectItem(position: Int) {
        // With fewer than two items there is nothing to remove.
        if (this.values.size < 2) { return }
        val selectedItem = this.values[position]
        // Iterates over a copy because the live list shrinks during the loop.
        val items = ArrayList(this.values)
        for (item in items) {
            // The index is looked up again in the live list because each removal shifts later
            // items. Example: for [A,B,C] with B selected, A is removed at 0, then C is found at 1
            // and removed, which leaves [B].
            val index = this.values.indexOf(item)
            // DateViewModel does not override equals, so this compares references.
            if (item != selectedItem) {
                this.values.removeAt(index)
                this.notifyItemRemoved(index)
            }
        }
    }

    /**
     * Clears first, then copies, so the adapter keeps its own list instance.
     */
    fun reloadData(values: List<SelectJobEtaModels.DateViewModel>, rescheduled: Boolean) {
        this.values.clear()
        this.values.addAll(values)
        if (rescheduled && values.isNotEmpty()) {
            this.notifyItemRemoved(0)
        }
        this.notifyDataSetChanged()
    }
}
