/*
 * Lists time slots as (time, label) rows and reports a tapped slot's time to a weakly held
 * delegate. Tapping a row highlights it and removes every other row from the shared `values` list,
 * so only the chosen slot stays visible. The row's clear button only notifies the delegate.
 * `reloadData` refills the list in place and redraws it.
 */
package com.zalmerix.pro.scenes.selectJobEta.controls

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setVisible
import kotlinx.android.synthetic.main.recycler_view_select_date_time.view.*
import java.lang.ref.WeakReference
import java.util.Date

class SelectTimeAdapter(
    val values: ArrayList<Pair<Date, String>> = ArrayList(),
    val delegate: WeakReference<SelectTimeAdapterDelegate>? = null
) : RecyclerView.Adapter<SelectTimeAdapter.SelectTimeViewHolder>()
{

    override fun getItemCount(): Int
    {
        return values.size
    }

    override fun onBindViewHolder(holder: SelectTimeViewHolder, @SuppressLint("RecyclerView") position: Int)
    {
        // Each bind resets the row to its unselected look, so a highlight lasts only until that
        // row is rebound.
        val item = values[position]

        holder.view.dateTextView.text = item.second
        holder.view.clearButton.setHidden(true)
        holder.view.dateTextView.setTextColor(ContextCompat.getColor(holder.view.context, R.color.dodger_blue))
        holder.view.timeTextView.setVisible(true)
        holder.view.container.background = ContextCompat.getDrawable(holder.view.context, R.drawable.thin_border)

        // `position` is the bind-time index; after `selectItem` removes rows, it can differ from
        // the row's current index.
        holder.view.container.setOnClickListener {

            delegate?.get()?.selectTime(item.first)

            holder.view.clearButton.setHidden(false)
            holder.view.dateTextView.setTextColor(ContextCompat.getColor(holder.view.context, R.color.white))
            holder.view.timeTextView.setVisible(false)
            holder.view.container.background.setColorFilter(
                ContextCompat.getColor(holder.view.context, R.color.dodger_blue),
                PorterDuff.Mode.SRC
            )

            // Shrinks the list down to just the tapped row.
            selectItem(position)
         }

        holder.view.clearButton.setOnClickListener {

            // Rows are not restored here; only `reloadData` refills the list.
            delegate?.get()?.clearSelectedTime()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectTimeViewHolder
    {
        val layoutInflater = LayoutInflater.from(parent.context)

        return SelectTimeViewHolder(layoutInflater.inflate(R.layout.recycler_view_select_date_time, parent, false))
    }

    // Removes every entry except the one at the given position.
    private fun selectItem(position: Int)
    {
        // With zero or one row there is nothing to remove.
        if (values.size < 2)
            return

        val currentSelected = values[position]

        // Iterates over a copy so removals from `values` don't disturb the loop. `indexOf` gives
        // each row's current index after earlier removals: tapping B in [A, B, C] removes A at 0,
        // then C at 1, leaving [B].
        for (item in ArrayList(values))
        {
            val itemPosition = values.indexOf(item)

            // Pair equality compares both time and label, so an exact duplicate of the selected
            // pair is kept too.
            if (item != currentSelected)
            {
                values.removeAt(itemPosition)

                notifyItemRemoved(itemPosition)
            }
        }
    }

    /**
     * Replaces the contents of the same list object and redraws every row.
     */
    fun reloadData(values: List<Pair<Date, String>>)
    {
        this.values.clear()
        this.values.addAll(values)

        notifyDataSetChanged()
    }

    class SelectTimeViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
