/*
 * Shows a list of date and time pairs as rows and passes row taps to a delegate. Each row gets the
 * date as given and an abbreviated time, and hides or shows its icon and calendar button from the
 * constructor flags. A row tap reports the job when a jobID is set and the date otherwise; the
 * calendar button always reports the date. The delegate is held through a WeakReference, so once
 * it is gone, taps do nothing.
 */
package com.zalmerix.pro.scenes.showJob.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener

import java.lang.ref.WeakReference

/**
 * Each pair is (date text, optional time text), and every row shares the same flags, jobID and
 * delegate.
 */
class DateTimeRequestAdapterAlt(
    val values: List<Pair<String, String?>> = arrayListOf(),
    val hideIcon: Boolean = false,
    val hideCalendarButton: Boolean = false,
    val jobID: Int? = null,
    val delegate: WeakReference<DateTimeRequestDelegate>? = null
) : RecyclerView.Adapter<DateTimeRequestAdapterAlt.DateTimeRequestViewHolder>() {

    override fun getItemCount(): Int = values.size

    override fun onBindViewHolder(holder: DateTimeRequestViewHolder, position: Int) {
        val pairItem = values[position]
        holder.view.findViewById<TextView>(R.id.dateTextView).text = pairItem.first
        // A null time shows as an empty string rather than failing.
        holder.view.findViewById<TextView>(R.id.timeTextView).text = abrvt(pairItem.second ?: "")
        holder.view.findViewById<ImageView>(R.id.imageView).setHidden(hideIcon)
        holder.view.findViewById<ImageView>(R.id.calendarButton).setHidden(hideCalendarButton)
        holder.view.setOnSingleClickListener {
            // With a jobID and a live delegate, jobClicked returns Unit, so the elvis branch is
            // skipped and dateClicked is not also called.
            jobID?.let { delegate?.get()?.jobClicked(jobID) } ?: delegate?.get()?.dateClicked()
         }
        holder.view.findViewById<ImageView>(R.id.calendarButton).setOnSingleClickListener {
            delegate?.get()?.dateClicked()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateTimeRequestViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycleritem_job_date, parent, false)
        return DateTimeRequestViewHolder(view)
    }

    /**
     * Drops parentheses and shortens period words, for example "Morning (8-12)" becomes "Mor
     * 8-12".
     */
    private fun abrvt(time: String): String {
        return time.replace("(", "").replace(")", "")
            .replace("Afternoon", "Aft")
            .replace("Morning", "Mor")
            .replace("Evening", "Eve")
    }

    class DateTimeRequestViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
