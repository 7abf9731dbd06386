/*
 * Shows a list of date and time pairs as rows in a RecyclerView, one row per pair, each row
 * inflated from a layout and filled with the date and a shortened time. A row tap reports to the
 * delegate: jobClicked with the jobID when one was given, or dateClicked when it was not. The
 * calendar button calls dateClicked. The delegate is held by a weak reference, so once it is gone,
 * taps do nothing.
 */
package com.zalmerix.pro.common.controls.jobSummary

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

class DateTimeRequestAdapter(
  val values: List<Pair<String,String?>> = ArrayList(),
  val hideIcon: Boolean = false,
  val hideCalendarButton: Boolean = false,
  val jobID: Int? = null,
  val delegate: WeakReference<DateTimeRequestDelegate>? = null
) : RecyclerView.Adapter<DateTimeRequestAdapter.DateTimeRequestViewHolder>() {

  class DateTimeRequestViewHolder(val view: View) : RecyclerView.ViewHolder(view)

  override fun getItemCount(): Int = values.size

  override fun onBindViewHolder(holder: DateTimeRequestViewHolder, position: Int) {
    val value = values[position]
    val date = value.first
    // A null time is shown as empty text.
    val time = value.second

    // Set date
    holder.view.findViewById<TextView>(R.id.dateTextView).text = date

    // Set time of day
    holder.view.findViewById<TextView>(R.id.timeTextView).text = abrvt(time ?: "")

    // Hide image if needed
    val imgView = holder.view.findViewById<ImageView>(R.id.imageView)
    imgView.setHidden(hideIcon)

    val calendarBtn = holder.view.findViewById<ImageView>(R.id.calendarButton)
    calendarBtn.setHidden(hideCalendarButton)

    // Set onClick
    val onClickListener: (View) -> Unit = {
      jobID?.let {
        // jobClicked returns Unit, so when the delegate is present the run branch is skipped; that
        // branch reports dateClicked only when jobID is null.
        delegate?.get()?.jobClicked(jobID = it)
      } ?: run {
        delegate?.get()?.dateClicked()
      }
    }

    holder.view.setOnSingleClickListener(onClickListener)

    calendarBtn.setOnSingleClickListener {
      delegate?.get()?.dateClicked()
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateTimeRequestViewHolder {
    // attachToRoot is false because the RecyclerView attaches rows itself.
    val cell =
      LayoutInflater.from(parent.context)
        .inflate(R.layout.recycler_view_available_job_date_time, parent, false)

    return DateTimeRequestViewHolder(view = cell)
  }

  /**
   * Removes parentheses and shortens day-period words, case-sensitively; for example "(Morning)"
   * becomes "Mor" and "Late Afternoon" becomes "Late Aft".
   */
  private fun abrvt(time: String): String {
    var value = time
    value = value.replace("(", "")
    value = value.replace(")", "")
    value = value.replace("Afternoon", "Aft")
    value = value.replace("Morning", "Mor")
    value = value.replace("Evening", "Eve")

    return value
  }
}
