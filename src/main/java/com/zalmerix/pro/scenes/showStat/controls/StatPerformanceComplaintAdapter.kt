/*
 * Lists complaint reasons in a RecyclerView, one row per demerit in the list given at
 * construction. Each row shows the issue name made readable, with the count of that demerit beside
 * it in parentheses.
 */
package com.zalmerix.pro.scenes.showStat.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffypro.sources.stores.stats.models.DemeritObject
import com.zalmerix.pro.R

class StatPerformanceComplaintAdapter(private val demerits: List<DemeritObject>) :
    RecyclerView.Adapter<StatPerformanceComplaintAdapter.DemeritViewHolder>() {
    /**
     * Keeps the inflated row so binding can look up its text views.
     */
    class DemeritViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View

        init {
            this.view = view
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DemeritViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_view_complaint_reason, parent, false)
        return DemeritViewHolder(view)
    }

    override fun getItemCount(): Int {
        return demerits.size
    }

    override fun onBindViewHolder(holder: DemeritViewHolder, position: Int) {
        // Underscores become spaces and the first letter is capitalized, so "late_arrival" shows
        // as "Late arrival"; a null issue leaves the title empty.
        holder.view.findViewById<TextView>(R.id.reason_title).text =
            demerits[position].issue?.replace("_", " ")?.capitalize()
        // The count is wrapped in parentheses, so a count of 3 shows as "(3)".
        holder.view.findViewById<TextView>(R.id.reason_count).text =
            "(" + demerits[position].count + ")"
    }
}
