package com.zalmerix.pro.scenes.showStat

import android.view.View
import androidx.core.content.ContextCompat
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.stats.models.DemeritObject
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setConstraintTop
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setSvgColor
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showStat.controls.StatPerformanceComplaintAdapter
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate

/**
 * The stats/performance screen of the Pro app.
 */
class ShowStatFragment : BaseFragment(), ShowStatDelegate, ShowWeeklyPickerDelegate, ProStatDisplayable, RankingIntroDelegate, ShowHowToAvoidComplaintsDelegate, ShowHowToEarnBoostersDelegate, ShowHowRankingsWorkDelegate, Trackable, HasDependencies {
    /**
     * Must be assigned before loadComplaintRateCard runs. Reading it earlier throws
     * UninitializedPropertyAccessException, and the same holds for complaintDemeritList.
     */
    private lateinit var complaintCoachMessage: String
    private var recentWeekRatingTotalCount: Int = 0
    private var complaintDeltaRank: Int = 0
    private lateinit var complaintDemeritList: List<DemeritObject>

    /**
     * Fills the complaint card from the four fields above. Every branch sets each view it touches,
     * so calling this again after the fields change replaces the previous colors and visibility.
     */
    private fun loadComplaintRateCard() {
        // The context is null when the fragment is not attached, and the method then returns
        // without touching any view.
        val context = context ?: return
        report_complaint_widget.dashboard_complaints_card_coach_message_textview.text = complaintCoachMessage
        report_complaint_widget.dashboard_complaints_card_value.text = complaintDeltaRank.toString()
        // This only ever shows the expand control. A later call with a count of 0 leaves it as it
        // was.
        if (recentWeekRatingTotalCount > 0)
            report_complaint_widget.dashboard_complaints_card_expand.visibility = View.VISIBLE
        // setting red or grey color based on the recent week's rating count
        if (recentWeekRatingTotalCount >= 30) {
            // setting coach message
            report_complaint_widget.dashboard_complaints_card_coach_message_textview.visibility = View.VISIBLE
            // INVISIBLE keeps the placeholder's layout space, unlike GONE.
            report_complaint_widget.dashboard_complaints_card_coach_message_placeholder.visibility = View.INVISIBLE
            // setting constraint top
            report_complaint_widget.dashboard_complaints_card_container.setConstraintTop(R.id.dashboard_complaints_card_title, R.id.dashboard_complaints_card_coach_message_textview)
            // setting text color
            report_complaint_widget.dashboard_complaints_card_value.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
            // setting down arrow color
            report_complaint_widget.dashboard_complaints_card_downArrow.setSvgColor(R.color.grapefruit)
        } else {
            // removing coach message
            report_complaint_widget.dashboard_complaints_card_coach_message_textview.visibility = View.INVISIBLE
            report_complaint_widget.dashboard_complaints_card_coach_message_placeholder.visibility = View.VISIBLE
            // setting constraint top
            report_complaint_widget.dashboard_complaints_card_container.setConstraintTop(R.id.dashboard_complaints_card_title, R.id.dashboard_card_rp_star)
            // setting text color
            report_complaint_widget.dashboard_complaints_card_value.setTextColor(ContextCompat.getColor(context, R.color.pinkish_grey))
            // setting down arrow color
            report_complaint_widget.dashboard_complaints_card_downArrow.setSvgColor(R.color.time_range_grey)
        }

        // Colors the first N of the three stages red and the rest grey. For example, 2 makes
        // stage1 and stage2 red and stage3 grey. Any value outside 0..3, negative or larger, falls
        // to else and looks like 0, while the card value still shows the raw number.
        when (complaintDeltaRank) {
            0 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
            1 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
            2 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
            3 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
            }
            else -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
        }

        // setting complaint reasons list
        if (complaintDemeritList.isEmpty()) {
            report_complaint_widget.dashboard_complaints_card_reason_list_linear_layout.visibility = View.GONE
        } else {
            report_complaint_widget.dashboard_complaints_card_reason_list_linear_layout.visibility = View.VISIBLE
            report_complaint_widget.dashboard_complaints_card_reason_list.setHidden(false)
            report_complaint_widget.dashboard_complaints_card_reason_list.setHasFixedSize(true)
            // recycler view binding
            val proPerformanceComplaintsDeductionAdapter = StatPerformanceComplaintAdapter(complaintDemeritList)
            report_complaint_widget.dashboard_complaints_card_reason_list.adapter = proPerformanceComplaintsDeductionAdapter
        }
    }
}
