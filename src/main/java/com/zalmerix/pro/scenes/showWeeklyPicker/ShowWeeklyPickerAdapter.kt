/*
 * Lists weeks for the user to pick one, one inflated row per element of the given list. A row is
 * titled "This week", "Last week" or a date range. When selected, it shows a check mark and a
 * light blue background. When it has at least 30 ratings, it shows one tier badge. A tap sets
 * reportSelected on the tapped element only and clears it on all others, reports the row's range
 * label through trackDateSelected, then redraws and hands the whole list to showWeekSelected. The
 * selection lives in the caller's list, which the adapter changes in place.
 */
package com.zalmerix.pro.scenes.showWeeklyPicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeekPickerViewModel
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeeklyReportTierType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The list is kept and mutated, not copied, so the caller sees selection changes; its order drives
 * the titles, since indexes 0 and 1 are labeled by position, not by their dates.
 */
class ShowWeeklyPickerAdapter(val viewModel: ArrayList<WeekPickerViewModel>,
                              val delegate: WeakReference<ShowWeeklyPickerDelegate>? = null)
    : RecyclerView.Adapter<ShowWeeklyPickerAdapter.WeeklyPickerViewHolder>() {

    class WeeklyPickerViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = viewModel.size

    override fun onBindViewHolder(holder: WeeklyPickerViewHolder, position: Int) {
        val model = viewModel[position]

        // The end date repeats the month only when it differs from the start, e.g. Mar 3 to Mar 9
        // gives "Mar 3 - 9" and Mar 30 to Apr 5 gives "Mar 30 - Apr 5"; Locale.US keeps English
        // month names on any device.
        val simpleDateFormatStartDate = SimpleDateFormat("MMM d", Locale.US).format(model.reportStartDate)
        val simpleDateFormatEndDate = if (model.reportStartDate.month != model.reportEndDate.month)
            SimpleDateFormat("MMM d", Locale.US).format(model.reportEndDate)
        else
            SimpleDateFormat("d", Locale.US).format(model.reportEndDate)

        // Positions 0 and 1 get fixed titles, yet the computed range is still what a tap reports
        // for tracking.
        when (position) {
            0 -> {
                holder.view.findViewById<TextView>(R.id.nameTextView).text = "This week"
            }

            1 -> {
                holder.view.findViewById<TextView>(R.id.nameTextView).text = "Last week"
            }

            else -> {
                holder.view.findViewById<TextView>(R.id.nameTextView).text = "$simpleDateFormatStartDate - $simpleDateFormatEndDate"
            }
        }

        val iconCheckMark = holder.view.findViewById<ImageView>(R.id.iconCheckMark)
        // The unselected case sets the background to transparent explicitly so a recycled row
        // loses an earlier highlight.
        iconCheckMark.setHidden(!model.reportSelected)

        val titleLayout = holder.view.findViewById<ConstraintLayout>(R.id.title_layout)
        titleLayout.setBackgroundColor(when (model.reportSelected){
            true -> ContextCompat.getColor(holder.view.context, R.color.slight_blue)
            false -> ContextCompat.getColor(holder.view.context, android.R.color.transparent)
        })

        // set tiers
        holder.view.findViewById<View>(R.id.weekly_report_picker_tier_platinum).visibility = View.GONE
        // With the platinum line above, all four badges are hidden first so a recycled row never
        // keeps a badge from its previous week, including when the rating check below fails.
        holder.view.findViewById<View>(R.id.weekly_report_picker_tier_gold).visibility = View.GONE
        holder.view.findViewById<View>(R.id.weekly_report_picker_tier_silver).visibility= View.GONE
        holder.view.findViewById<View>(R.id.weekly_report_picker_tier_bronze).visibility= View.GONE

        //show tier if minimum number of ratings received
        if (model.totalRatings >= 30)
            // Only at 30 or more ratings does the badge matching the tier become visible; e.g.
            // Gold with 29 ratings shows none, and a tier outside the four named ones leaves all
            // hidden.
            when (model.tier) {
                WeeklyReportTierType.Platinum -> {
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_platinum).visibility= View.VISIBLE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_gold).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_silver).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_bronze).visibility= View.GONE
                }
                WeeklyReportTierType.Gold -> {
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_platinum).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_gold).visibility= View.VISIBLE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_silver).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_bronze).visibility= View.GONE
                }
                WeeklyReportTierType.Silver -> {
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_platinum).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_gold).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_silver).visibility= View.VISIBLE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_bronze).visibility= View.GONE
                }
                WeeklyReportTierType.Bronze -> {
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_platinum).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_gold).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_silver).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_bronze).visibility= View.VISIBLE
                }
                else -> {
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_platinum).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_gold).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_silver).visibility= View.GONE
                    holder.view.findViewById<View>(R.id.weekly_report_picker_tier_bronze).visibility= View.GONE
                }
            }

        // Each element's reportSelected becomes true only at the tapped position, so
        // trackDateSelected fires once with the tapped row's range; notifyDataSetChanged then
        // redraws check marks and highlights before the delegate gets the updated list.
        holder.view.setOnClickListener {

            viewModel.forEachIndexed { index, weekPickerViewModel ->
                weekPickerViewModel.reportSelected = (index == position)
                if (weekPickerViewModel.reportSelected)
                    delegate?.get()?.trackDateSelected("$simpleDateFormatStartDate - $simpleDateFormatEndDate")
            }

            notifyDataSetChanged()

            delegate?.get()?.showWeekSelected(viewModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeeklyPickerViewHolder {

        // attachToRoot is false because the RecyclerView adds the row to itself.
        return WeeklyPickerViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.recycler_view_select_week,
                        parent,
                        false))
    }
}
