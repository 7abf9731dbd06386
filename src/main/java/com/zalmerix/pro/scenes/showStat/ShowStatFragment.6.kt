package com.zalmerix.pro.scenes.showStat

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.stats.models.RatingTagsObject
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.animateValueTo
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.round
import com.zalmerix.pro.common.extensions.setAnimatedProgress
import com.zalmerix.pro.common.extensions.setHeight
import com.zalmerix.pro.common.extensions.setSvgColor
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showStat.controls.StatRatingsAdapter
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate

/**
 * Fills the ranking widget, the recent ratings card and the fees card from the values stored in
 * its fields. Each loader reads the current field values when it runs.
 */
class ShowStatFragment : BaseFragment(),
    ShowStatDelegate,
    ShowWeeklyPickerDelegate,
    ProStatDisplayable,
    RankingIntroDelegate,
    ShowHowToAvoidComplaintsDelegate,
    ShowHowToEarnBoostersDelegate,
    ShowHowRankingsWorkDelegate,
    Trackable, HasDependencies {

    /**
     * These fields start at zero, so the bars and counters animate to 0 until real values are
     * assigned.
     */
    private var myRankingRate: Double = 0.0
    private var myRankingDenominator: Int = 0
    private var myRankingOnesCount: Int = 0
    private var myRankingBoosterRate: Double = 0.0
    private var myRankingBoosterDeltaRank: Int = 0
    private var myRankingComplaintRate: Double = 0.0
    private var myRankingComplaintDeltaRank: Int = 0

    private var recentRatingsZerosCount: Int = 0
    private var recentRatingsOnesCount: Int = 0
    private var recentRatingsTotalCount: Int = 0
    /**
     * This weekly count, not recentRatingsTotalCount, drives every 30-rating check and the
     * empty-state switch.
     */
    private var recentWeekRatingTotalCount: Int = 0
    /**
     * This is lateinit, so loadRecentRatingsCard throws if it runs before the list is assigned. An
     * empty list is fine and simply leaves the tag list without an adapter.
     */
    private lateinit var recentRatingsTagsList: List<RatingTagsObject>


    /**
     * This is lateinit, so it must be assigned before loadMyJiffyFeesCard or setupMyJiffyFeesTitle
     * runs. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var weeklyReportTier: ReportViewModels.WeeklyReportTierType

    private fun setMyRankingProgressBar() {
        val ratingsCountTextView: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.ratings_text).findViewById<TextView>(R.id.stat_ratings_text)
        // Every counter and bar here animates over the same 800 ms, so they finish together.
        // Change the durations together.
        ratingsCountTextView.animateValueTo(0, myRankingOnesCount, 800L)

        val ratingsCountTextDenom: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.ratings_text).findViewById<TextView>(R.id.ratings_30)
        // The leading space and slash follow the animated count, so a count of 25 against a
        // denominator of 30 reads "25 /30".
        ratingsCountTextDenom.setText(" /${myRankingDenominator.toString()}")

        val boosterTextView: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.booster_text_pill).findViewById<TextView>(R.id.booster_text)
        boosterTextView.animateValueTo(0, myRankingBoosterDeltaRank, 800L)

        val complaintTextView: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.complaints_text_pill).findViewById<TextView>(R.id.complaint_text)
        complaintTextView.animateValueTo(0, myRankingComplaintDeltaRank, 800L)


        var ratingProgress = getMyRankingRatingProgress(myRankingRate.round(2))
        val ratingProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.rating_progressbar)

        ratingProgressBar.setAnimatedProgress( ratingProgress ,800L)

        // The secondary bar runs one step ahead of the main rating bar
        val ratingProgressBarSecondary: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
        ratingProgressBarSecondary.setAnimatedProgress((ratingProgress + 1),800L)

        // Booster and complaint bars only fill once the week has at least 30 ratings
        if(recentWeekRatingTotalCount >= 30) {

            val boosterRate = getMyRankingBoosterProgress(myRankingBoosterRate.round(2))
            val complaintRate = geMyRankingComplaintBarProgress(myRankingComplaintRate.round(2))

            val boosterProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.booster_progressbar)
            boosterProgressBar.setAnimatedProgress(boosterRate ,800L)

            val complaintsProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.complaints_progressbar)
            complaintsProgressBar.setAnimatedProgress(complaintRate ,800L)
        } else {
            val boosterProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.booster_progressbar)
            boosterProgressBar.setProgress(0)

            val complaintsProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.complaints_progressbar)
            complaintsProgressBar.setProgress(0)
        }


    }

    private fun loadRecentRatingsCard() {
        // With no ratings, the expand icon, colours and counts are left untouched and keep their
        // layout defaults.
        if (recentRatingsTotalCount > 0) {

            val thumbsUp: ImageView = requireView().findViewById<View>(R.id.report_rating_layout).findViewById(R.id.recent_ratings_card_expand)
            thumbsUp.setVisibility(View.VISIBLE)

            val thumbsUpSvg: ImageView = requireView().findViewById<View>(R.id.report_rating_layout).findViewById(R.id.recent_rating_thumbsup)
            thumbsUpSvg.setSvgColor(R.color.dodger_blue)

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout)
                .findViewById<LinearLayout>(R.id.thumbs_up_layout))
                .setBackgroundDrawable(resources.getDrawable(R.drawable.blue_solid_square_view))

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout)
                .findViewById<LinearLayout>(R.id.thumbs_down_layout))
                .setBackgroundDrawable(resources.getDrawable(R.drawable.red_solid_square_view))

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout).findViewById<View>(R.id.thumbs_layout).findViewById<TextView>(R.id.thumbsdown_count)).setText(recentRatingsZerosCount.toString())

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout).findViewById<View>(R.id.thumbs_layout).findViewById<TextView>(R.id.thumbsup_count)).setText(recentRatingsOnesCount.toString())

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<TextView>(R.id.rating_subtext))
                .setText("Out of the last " + recentRatingsTotalCount + " ratings you've received,\nhere is some feedback")

        }
        // Exactly one of the count layout and the empty layout is visible: the empty one when the
        // week has no ratings.
        if (recentWeekRatingTotalCount > 0) {
            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<ConstraintLayout>(R.id.dashboard_rating_count_layout)).setVisibility(
                View.VISIBLE)

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<View>(R.id.dashboard_rating_count_empty_layout).setVisibility(View.GONE))

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<TextView>(R.id.positiveRatingCount)).setText(recentRatingsOnesCount.toString())

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<TextView>(R.id.totalRatingCountDenom)).setText("/${recentRatingsTotalCount.toString()}")
        }
        else {
            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<ConstraintLayout>(R.id.dashboard_rating_count_layout)).setVisibility(
                View.GONE)

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<View>(R.id.dashboard_rating_count_empty_layout).setVisibility(View.VISIBLE))

        }
        // sortedBy returns a new list, so the stored tags keep their order and the adapter
        // receives them alphabetically by name. It also gets the total count.
        if (recentRatingsTagsList.isNotEmpty()  ) {
            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<RecyclerView>(R.id.ratings_tag_list))?.setHasFixedSize(false)

                (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<RecyclerView>(R.id.ratings_tag_list))?.setAdapter(
                    StatRatingsAdapter(recentRatingsTagsList.sortedBy { it.name }, recentRatingsTotalCount))
        }

    }

    private fun loadMyJiffyFeesCard() {
        this.setupMyJiffyFeesTitle()
        this.setupJiffyFeesWidgetUI()


        // The 30-rating threshold is repeated in setMyRankingProgressBar and
        // setupMyJiffyFeesTitle. Keep all three in step, or the title text will disagree with what
        // this card shows.
        if(recentWeekRatingTotalCount >= 30) {
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_rate_details)).setVisibility(View.VISIBLE)
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_coach_message_placeholder)).setVisibility(View.INVISIBLE)
            val dashboard_jiffy_fees_card_bottom_spacer_layoutparams: View =(requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<View>(R.id.dashboard_jiffy_fees_card_bottom_spacer))
            // The rate details and the placeholder are swapped with INVISIBLE rather than GONE, so
            // both keep their layout space. Only this spacer changes the card height: 1dp here and
            // 24dp when the placeholder is shown.
            dashboard_jiffy_fees_card_bottom_spacer_layoutparams.setHeight(dpToPx(1))
        } else {
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_rate_details)).setVisibility(View.INVISIBLE)
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_coach_message_placeholder)).setVisibility(View.VISIBLE)

            val dashboard_jiffy_fees_card_bottom_spacer_layoutparams_notenough: View =(requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<View>(R.id.dashboard_jiffy_fees_card_bottom_spacer))
            dashboard_jiffy_fees_card_bottom_spacer_layoutparams_notenough.setHeight(dpToPx(24))

        }
        val card_rate_tier_icon: ImageView =   (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<ImageView>(R.id.dashboard_jiffy_fees_card_rate_tier_icon))

        // Any tier not listed falls back to the platinum icon.
        when(weeklyReportTier){
            ReportViewModels.WeeklyReportTierType.Platinum -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
            ReportViewModels.WeeklyReportTierType.Gold -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_gold_ic))
            ReportViewModels.WeeklyReportTierType.Silver -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_silver_ic))
            ReportViewModels.WeeklyReportTierType.Bronze -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_bronze_ic))
            else -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
        }
        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<ImageView>(R.id.dashboard_jiffy_fees_card_rate_tier_icon)).setVisibility(
            View.VISIBLE)

    }

    private fun setupMyJiffyFeesTitle() {
        var seeAllFeesSpaninableString: SpannableString
        if(recentWeekRatingTotalCount >= 30) {
            // The tier's enum name starts the sentence, for example "Gold Pros have these
            // fees...".
            seeAllFeesSpaninableString = SpannableString("${weeklyReportTier.name} Pros have these fees. The higher your ranking, the lower your fee. See all fees")
        } else {
            seeAllFeesSpaninableString = SpannableString("Higher rankings earn lower Jiffy fees. See all fees")
        }

        val seeAllFeesClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showSeeAllFeesPopup()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // This must come after super.updateDrawState, which turns the underline on.
                ds.setUnderlineText(false)
                // context is null once the fragment is detached. In that case the text keeps the
                // link colour that super applied.
                context?.let { ds.setColor(ContextCompat.getColor(it, R.color.dodger_blue)) }

            }

        }


        // Both title strings end in "See all fees", and 12 is that phrase's length, so the span
        // covers exactly the link text. If the phrase is reworded or dropped from either string,
        // the offsets go wrong, and a missing phrase gives a start of -1, which setSpan rejects
        // with an exception.
        seeAllFeesSpaninableString.setSpan(
            seeAllFeesClickableSpan,
            seeAllFeesSpaninableString.lastIndexOf("See all fees"),
            seeAllFeesSpaninableString.lastIndexOf("See all fees") + 12,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<TextView>(R.id.dashboard_jiffy_fees_card_coach_message_textview)).setText(seeAllFeesSpaninableString)
        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<TextView>(R.id.dashboard_jiffy_fees_card_coach_message_textview)).setMovementMethod(
            LinkMovementMethod.getInstance())
        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<TextView>(R.id.dashboard_jiffy_fees_card_coach_message_textview)).setHighlightColor(Color.TRANSPARENT);

    }

}
