/*
 * Shows each sentiment entry as one line of hint text with the entry's own text. The line is
 * coloured soft green when its sentiment is exactly "positive" and grapefruit for any other value.
 */
package com.zalmerix.pro.scenes.showStat.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffypro.sources.stores.stats.models.SentimentObject
import com.zalmerix.pro.R

class StatSentimentAdapter(
    private val sentiments: List<SentimentObject>
) : RecyclerView.Adapter<StatSentimentAdapter.SentimentViewHolder>() {

    class SentimentViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentimentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dashboard_performance_hint_text, parent, false)
        return SentimentViewHolder(view)
    }

    override fun getItemCount() = sentiments.size

    override fun onBindViewHolder(holder: SentimentViewHolder, position: Int) {

        // Both branches set a colour, so a recycled view never keeps the colour of the row it
        // showed before. The comparison is case-sensitive, so "Positive" falls into the grapefruit
        // branch.
        if (sentiments[position].sentiment == "positive") {
            holder.view.findViewById<TextView>(R.id.dashboard_performance_card_hint_text)
                .setTextColor(holder.view.context.resources.getColor(R.color.soft_green))

        } else {
            holder.view.findViewById<TextView>(R.id.dashboard_performance_card_hint_text)
                .setTextColor(holder.view.context.resources.getColor(R.color.grapefruit))
        }

        holder.view.findViewById<TextView>(R.id.dashboard_performance_card_hint_text).text =
            sentiments[position].text
    }
}
