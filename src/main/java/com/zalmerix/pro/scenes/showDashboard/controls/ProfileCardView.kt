/*
 * Shows a professional's photo, name and rank tier on a card whose layout is inflated into itself
 * at construction. bind fills in the photo and name. bindRank chooses between an empty-rank label
 * and a tier badge made of an icon, a colored tier name and a date range. Both methods look up
 * child views by id on every call, so they rely on the inflation in init having run first. Every
 * branch of bindRank sets the same four views, so exactly one of the two states is ever visible.
 */
package com.zalmerix.pro.scenes.showDashboard.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.CalendarWeek
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.ProfileViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class ProfileCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : CardView(context, attrs) {

    /**
     * Passing this as root with attachToRoot true makes the layout's views children of the card,
     * which lets findViewById on the card find them.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.view_profile_card, this, true)

    }

    fun bind(viewModel: ProfileViewModel) {
        // Glide ties the request to this view and crops the loaded image to a circle. It shows the
        // avatar drawable as a placeholder until the image arrives.
        Glide.with(this)
                .load(viewModel.profileImage)
                .apply(RequestOptions
                        .circleCropTransform()
                        .placeholder(R.drawable.profile_avatar))
                .into(findViewById<ImageView>(R.id.professionalImageView))

        val professionalTextView: TextView = findViewById(R.id.professionalTextView)
        professionalTextView.text = viewModel.name
    }

    fun addTotatlRating(rating: Int) {

    }

    /**
     * A null view model and a lifetime count under 30 both show only the empty label and return
     * before any date work is done.
     */
    fun bindRank(viewModel: ProfileViewModel?) {
        // For example, a count of 29 shows the empty label, while 30 goes on to the tier check.
        if(viewModel == null || viewModel.lifeTimeTotalCount <  30) {
            findViewById<TextView>(R.id.profile_level_text_empty).setHidden(false)
            findViewById<TextView>(R.id.pro_level_date_text).setHidden(true)
            findViewById<ImageView>(R.id.pro_level_img).setHidden(true)
            findViewById<TextView>(R.id.profile_level_text).setHidden(true)
            return
        }
        else {
            val weeks = CalendarWeek.previousNumberOfWeeks(1)
            val start = weeks.first().add(7, -2)
            val end = weeks.last().add(7, -2)

            // Locale.US keeps month abbreviations in English whatever the device language. Because
            // of this pattern, the start date always reads like Mar 3.
            val month = SimpleDateFormat("MMM d", Locale.US).format(start)
            val otherMonth = SimpleDateFormat("MMM d", Locale.US).format(end)

            var days: String? = null

            // The end date repeats the month only when the range crosses into another month
            if (end.month != start.month) {
                days = otherMonth
            } else {
                // end.month compares the month indexes of the two dates, so only the day number is
                // kept when both dates fall in the same month.
                days = SimpleDateFormat("d", Locale.US).format(end)
            }
            // For example, a start of Mar 3 and an end of Mar 9 give Mar 3 - 9. A start of Mar 30
            // and an end of Apr 5 give Mar 30 - Apr 5.
            val dateRange = "$month - $days"
            // Only these exact lowercase strings match. A null tier, or one spelled another way
            // such as Gold, falls to else and shows the empty state even when the count is 30 or
            // more.
            when (viewModel.tier) {
                "platinum" -> {
                    // Each tier branch hides the empty label and shows the date range, the tier
                    // icon and the tier name. The branches differ only in the icon drawable and
                    // the text color.
                    findViewById<TextView>(R.id.profile_level_text_empty).setHidden(true)
                    findViewById<TextView>(R.id.pro_level_date_text).setHidden(false)
                    findViewById<TextView>(R.id.pro_level_date_text).text = dateRange
                    findViewById<ImageView>(R.id.pro_level_img).setHidden(false)
                    findViewById<ImageView>(R.id.pro_level_img).setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
                    findViewById<TextView>(R.id.profile_level_text).setHidden(false)
                    findViewById<TextView>(R.id.profile_level_text).setTextColor(resources.getColor(R.color.darker_blue))
                    // capitalize upper-cases the first letter, so the label reads Platinum.
                    findViewById<TextView>(R.id.profile_level_text).text = viewModel.tier?.capitalize()
                    return
                }
                "gold" -> {
                    findViewById<TextView>(R.id.profile_level_text_empty).setHidden(true)
                    findViewById<TextView>(R.id.pro_level_date_text).setHidden(false)
                    findViewById<TextView>(R.id.pro_level_date_text).text = dateRange
                    findViewById<ImageView>(R.id.pro_level_img).setHidden(false)
                    findViewById<ImageView>(R.id.pro_level_img).setImageDrawable(resources.getDrawable(R.drawable.stat_gold_ic))
                    findViewById<TextView>(R.id.profile_level_text).setHidden(false)
                    findViewById<TextView>(R.id.profile_level_text).setTextColor(resources.getColor(R.color.mango))
                    findViewById<TextView>(R.id.profile_level_text).text = viewModel.tier?.capitalize()
                    return
                }
                "silver" -> {
                    findViewById<TextView>(R.id.profile_level_text_empty).setHidden(true)
                    findViewById<TextView>(R.id.pro_level_date_text).setHidden(false)
                    findViewById<TextView>(R.id.pro_level_date_text).text = dateRange
                    findViewById<ImageView>(R.id.pro_level_img).setHidden(false)
                    findViewById<ImageView>(R.id.pro_level_img).setImageDrawable(resources.getDrawable(R.drawable.stat_silver_ic))
                    findViewById<TextView>(R.id.profile_level_text).setHidden(false)
                    findViewById<TextView>(R.id.profile_level_text).setTextColor(resources.getColor(R.color.white_two))
                    findViewById<TextView>(R.id.profile_level_text).text = viewModel.tier?.capitalize()
                    return
                }
                "bronze" -> {
                    findViewById<TextView>(R.id.profile_level_text_empty).setHidden(true)
                    findViewById<TextView>(R.id.pro_level_date_text).setHidden(false)
                    findViewById<TextView>(R.id.pro_level_date_text).text = dateRange
                    findViewById<ImageView>(R.id.pro_level_img).setHidden(false)
                    findViewById<ImageView>(R.id.pro_level_img).setImageDrawable(resources.getDrawable(R.drawable.stat_bronze_ic))
                    findViewById<TextView>(R.id.profile_level_text).setHidden(false)
                    findViewById<TextView>(R.id.profile_level_text).setTextColor(resources.getColor(R.color.darker_bronze))
                    findViewById<TextView>(R.id.profile_level_text).text = viewModel.tier?.capitalize()
                    return
                }
                else -> {
                    // These are the same view states as the early return above, so an unrecognised
                    // tier looks the same as too few lifetime counts.
                    findViewById<TextView>(R.id.profile_level_text_empty).setHidden(false)
                    findViewById<TextView>(R.id.pro_level_date_text).setHidden(true)
                    findViewById<ImageView>(R.id.pro_level_img).setHidden(true)
                    findViewById<TextView>(R.id.profile_level_text).setHidden(true)
                }
            }
        }

    }
}
