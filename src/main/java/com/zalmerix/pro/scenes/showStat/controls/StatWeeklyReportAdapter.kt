/*
 * Lists weekly feedback entries, one line each. Every line has a coloured side bar, a fixed
 * heading chosen by sentiment, and the entry's own text underneath. An entry whose sentiment is
 * exactly "positive" gets the soft green bar and the encouraging heading. Every other value gets
 * grapefruit and the heading about things to work on.
 */
package com.zalmerix.pro.scenes.showStat.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffypro.sources.stores.stats.models.SentimentObject
import com.zalmerix.pro.R

class StatWeeklyReportAdapter(
    private val advices: List<SentimentObject>
) : RecyclerView.Adapter<StatWeeklyReportAdapter.WeeklyReportViewHolder>() {
    class WeeklyReportViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeeklyReportViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_dashboard_feedback_line, parent, false)
        return WeeklyReportViewHolder(view)
    }

    override fun getItemCount() = advices.size

    override fun onBindViewHolder(holder: WeeklyReportViewHolder, position: Int) {

        // Each branch writes both the bar colour and the heading, so a recycled row is fully
        // overwritten before its text is set below.
        if (advices[position].sentiment == "positive") {
            holder.view.findViewById<View>(R.id.feedback_line_sideline)
                .setBackgroundColor(holder.view.context.resources.getColor(R.color.soft_green))

            holder.view.findViewById<TextView>(R.id.feedback_emojiline).text =
                "\uD83D\uDC4D Keep up the good work!"

        } else {
            holder.view.findViewById<View>(R.id.feedback_line_sideline)
                .setBackgroundColor(holder.view.context.resources.getColor(R.color.grapefruit))

            holder.view.findViewById<TextView>(R.id.feedback_emojiline).text = "\uD83D\uDEA9 Some things to work on:"
        }

        holder.view.findViewById<TextView>(R.id.feedback_textline).text = advices[position].text

    }
}
