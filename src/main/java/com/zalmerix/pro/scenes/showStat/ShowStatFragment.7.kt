package com.zalmerix.pro.scenes.showStat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setConstraintTop
import com.zalmerix.pro.common.extensions.setSvgColor
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate

class ShowStatFragment : BaseFragment(), ShowStatDelegate, ShowWeeklyPickerDelegate, ProStatDisplayable,
    RankingIntroDelegate, ShowHowToAvoidComplaintsDelegate,
    ShowHowToEarnBoostersDelegate, ShowHowRankingsWorkDelegate, Trackable,
    HasDependencies {

    /**
     * Until these are assigned, the card renders as "0" with no coach message, grey colors and all
     * stages grey.
     */
    private var boosterDeltaRank: Int = 0
    private var boosterCoachMessage: String? = null
    /**
     * Compared against 0 and 30 to decide the expand icon, the coach message and the colors.
     */
    private var recentWeekRatingTotalCount = 0

    /**
     * Load the boosters card, which is a bit tricky, because the coach message and
     * the up arrow/color, stage icon and stage color vary.
     */
    private fun loadBoostersCard() {
        // If the fragment is detached there is no context, so the card is left as it was. A
        // non-null context does not prove the view exists, and each requireView() below throws
        // IllegalStateException when it does not.
        val context = context ?: return

        // A null boosterCoachMessage leaves the text view empty. Below 30 ratings it is hidden
        // anyway.
        requireView()
                .findViewById<View>(R.id.report_boosters_widget)
                .findViewById<TextView>(R.id.dashboard_boosters_card_coach_message_textview)
                .text = boosterCoachMessage
        // Shown as a plain integer, so -1 appears as "-1" and is not clamped to the 0..3 stage
        // range.
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<TextView>(R.id.dashboard_boosters_card_value)
            .text = boosterDeltaRank.toString()

        // This only ever sets VISIBLE. A later call with a count of 0 leaves the icon as an
        // earlier call set it.
        if(recentWeekRatingTotalCount>0) {
            requireView().findViewById<View>(R.id.report_boosters_widget)
                .findViewById<ImageView>(R.id.dashboard_boosters_card_expand).visibility = View.VISIBLE
        }
        // The boundary is inclusive: 29 ratings take the grey branch and 30 take the green one.
        // Both branches set the message and the placeholder to opposite states, so exactly one is
        // visible. INVISIBLE keeps the hidden one's space.
        if (recentWeekRatingTotalCount >= 30) {
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_coach_message_textview)
                    .visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<LinearLayout>(R.id.dashboard_boosters_card_coach_message_placeholder)
                    .visibility = View.INVISIBLE

            val layout = requireView().findViewById<View>(R.id.report_boosters_widget)
                .findViewById<ConstraintLayout>(R.id.dashboard_boosters_card_container)
            // The two branches pass the same first argument and differ only in the second, so the
            // container's top anchor changes with the threshold.
            layout.setConstraintTop(2131231067, 2131231061)

            // The value text color follows the rating count, not boosterDeltaRank. A rank of 3
            // with fewer than 30 ratings still shows grey here.
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_value)
                    .setTextColor(ContextCompat.getColor(context, R.color.aoda_green))
            // setSvgColor is given the color resource id itself, while setTextColor needs the
            // value resolved through ContextCompat.getColor. Swapping the two forms would pass the
            // wrong kind of integer.
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<ImageView>(R.id.dashboard_boosters_card_upArrow)
                .setSvgColor(R.color.soft_green)
        } else {
            // This branch covers every count below 30, including 0 and negative values.
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_coach_message_textview)
                    .visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<LinearLayout>(R.id.dashboard_boosters_card_coach_message_placeholder)
                    .visibility = View.VISIBLE

            val layout = requireView().findViewById<View>(R.id.report_boosters_widget)
                .findViewById<ConstraintLayout>(R.id.dashboard_boosters_card_container)
            layout.setConstraintTop(2131231067, 2131231059)

            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_value)
                    .setTextColor(ContextCompat.getColor(context, R.color.pinkish_grey))
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<ImageView>(R.id.dashboard_boosters_card_upArrow)
                .setSvgColor(R.color.time_range_grey)
        }

        // The stages fill up in order: a value of N colors the first N stages green and the rest
        // grey. Any value outside 0..3, negative or above 3, falls to else and looks the same as
        // 0. For example, 5 shows "5" in the value text with all three stages grey.
        when(boosterDeltaRank){
            // Identical to the else branch. Both reset every icon and label to grey, so nothing
            // from an earlier call stays green.
            0 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                // Each stage's label is colored separately from its icon, so both must be kept in
                // step when adding a stage.
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }
            // Only stage 1 is green. Stages 2 and 3 are set back to grey, because a previous call
            // may have colored them.
            1 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }

            // Stages 1 and 2 are green, and stage 3 is reset to grey.
            2 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }

            // All three stages are green.
            3 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
            }

            else -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }

        }
    }
}
