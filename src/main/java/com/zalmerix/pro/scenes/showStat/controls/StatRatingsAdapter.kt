/*
 * Binds one row per ratings entry into a RecyclerView. For each entry it takes the first tag with
 * sentiment "negative" and the first with "positive" from that entry's tag list. Each row shows
 * both labels and two progress bars. Each bar's value is that tag's count as an integer percentage
 * of the totalCount passed to the constructor, so the caller supplies one denominator shared by
 * every row.
 */
package com.zalmerix.pro.scenes.showStat.controls

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffypro.sources.stores.stats.models.RatingTagsObject
import com.zalmerix.jiffypro.sources.stores.stats.models.TagObject
import com.zalmerix.pro.R

class StatRatingsAdapter(
    private val ratings: List<RatingTagsObject>,
    private val totalCount: Int = 0
) : RecyclerView.Adapter<StatRatingsAdapter.RatingViewHolder>() {

    class RatingViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_dashboard_tag_line, parent, false)
        return RatingViewHolder(view)
    }

    override fun getItemCount() = ratings.size

    override fun onBindViewHolder(holder: RatingViewHolder, position: Int) {

        // If the tag list is null, or lacks either sentiment, nothing in the row is written, so a
        // recycled view keeps the labels and progress it already held.
        val tagObjects: List<TagObject>? = ratings[position].tagObjectsList

        val negativeTag = tagObjects?.firstOrNull { it.sentiment == "negative" }
        val positiveTag = tagObjects?.firstOrNull { it.sentiment == "positive" }

        if (negativeTag != null && positiveTag != null) {
            holder.view.findViewById<TextView>(R.id.negative_tag_text).text = negativeTag.label
            holder.view.findViewById<TextView>(R.id.positive_tag_text).text = positiveTag.label

            val negative = negativeTag.count
            val positive = positiveTag.count

            // Progress is set only when both counts are present and their sum is above zero.
            // Otherwise the labels are updated but both bars are left as they were.
            if ((negative != null) && (positive != null)) {
                if (negative + positive > 0) {
                    // The animated setProgress overload exists only from API 24 (N), so older
                    // devices get the plain call. For example, negative 3 with totalCount 12 gives
                    // 3 * 100 / 12 = 25. Integer division drops any remainder, so 5 of 12 gives
                    // 41.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.view.findViewById<ProgressBar>(R.id.negative_progress).setProgress(
                            (negative * 100 / totalCount),
                            true
                        )
                    } else {
                        holder.view.findViewById<ProgressBar>(R.id.negative_progress)
                            .setProgress(
                                (negative * 100 / totalCount)
                            )
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.view.findViewById<ProgressBar>(R.id.positive_progress).setProgress(
                            (positive * 100 / totalCount),
                            true
                        )
                    } else {
                        holder.view.findViewById<ProgressBar>(R.id.positive_progress)
                            .setProgress(
                                (positive * 100 / totalCount)
                            )
                    }
                }
            }
        }
    }
}
