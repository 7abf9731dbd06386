package com.zalmerix.pro.scenes.showStat

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.ProStatViewModel
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeeklyReportTierType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setSvgColor
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import java.text.SimpleDateFormat
import java.util.Locale

class ShowStatFragment : BaseFragment(),ShowStatDelegate,ShowWeeklyPickerDelegate,
	ProStatDisplayable, RankingIntroDelegate,ShowHowToAvoidComplaintsDelegate,
	ShowHowToEarnBoostersDelegate,ShowHowRankingsWorkDelegate, Trackable, HasDependencies {

	/**
	 * Read by loadMyRankingCard for the week picker entries. It must be assigned before that
	 * method runs.
	 */
	private lateinit var proStatViewModel : ProStatViewModel
	/**
	 * The default 0 makes loadMyRankingCard take the below-30 path until a real count is stored.
	 */
	private var recentWeekRatingTotalCount : Int = 0
	/**
	 * Only read when recentWeekRatingTotalCount is 30 or more.
	 */
	private lateinit var weeklyReportTier : WeeklyReportTierType

	/**
	 * Fills the "My ranking" widget for the selected week, with rating-count thresholds at 0 and
	 * 30. requireView() throws IllegalStateException if the fragment has no view. proStatViewModel
	 * must be set first. weeklyReportTier must also be set when recentWeekRatingTotalCount is 30
	 * or more, since lateinit throws UninitializedPropertyAccessException otherwise.
	 */
	private fun loadMyRankingCard() {
		// Uses the selected week, or the first week if none is selected. first() throws
		// NoSuchElementException when the picker list is empty. Lines 33 and 38 use the same
		// predicate, so both dates come from the same week.
		val reportStartDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { it.reportSelected }
			?.reportStartDate
			?: this.proStatViewModel.weekPickerViewModel
				.first()
				.reportStartDate
		val reportEndDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { it.reportSelected }
			?.reportEndDate
			?: this.proStatViewModel.weekPickerViewModel
				.first()
				.reportEndDate
		val displayDateStart = SimpleDateFormat("MMM d",
			Locale.US).format(reportStartDate)
		// Only the month field is compared, not the year. Dec 28 to Jan 3 gives "Dec 28" and "Jan
		// 3", while Mar 1 to Mar 7 gives "Mar 1" and just "7".
		val displayDateEnd = if(reportStartDate.month != reportEndDate.month) {
			SimpleDateFormat("MMM d",
				Locale.US).format(reportEndDate)
		} else {
			SimpleDateFormat("d",
				Locale.US).format(reportEndDate)
		}
		// Fixed English text, set on every load.
		this.requireView().findViewById<TextView>(R.id.my_score_title).text = "My ranking"
		// When the count is zero this block is skipped, so the empty-state views and the real
		// progress views keep whatever visibility they already had.
		if(recentWeekRatingTotalCount > 0) {
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ProgressBar>(R.id.rating_progressbar_empty)
				.visibility = View.GONE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ProgressBar>(R.id.rating_progressbar)
				.visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
				.visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.rating_inner_image_empty)
				.visibility = View.GONE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.rating_inner_image)
				.visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.ratings_text)
				.findViewById<View>(R.id.stat_ratings_text_empty).visibility = View.GONE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.ratings_text)
				.findViewById<TextView>(R.id.stat_ratings_text).visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.ratings_text)
				.findViewById<TextView>(R.id.ratings_30).visibility = View.VISIBLE
		}
		// The tier card is only shown once there are at least 30 recent ratings
		if(recentWeekRatingTotalCount >= 30) {
			// Any tier not listed below falls back to the pre-30 layout, even when there are 30 or
			// more ratings.
			when(this.weeklyReportTier) {
				WeeklyReportTierType.Bronze -> {
					// Every branch sets the pre-30 layout, the tier card and the notes explicitly.
					// A previous call may have left them in the opposite state.
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.bronze_color))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_bronze_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Bronze"
				}
				WeeklyReportTierType.Silver -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.silver_color))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Silver"
				}
				WeeklyReportTierType.Gold -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.gold_color))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_gold_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Gold"
				}
				WeeklyReportTierType.Platinum -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.very_light_blue))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Platinum"
				}
				else -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(true)
				}
			}
			// Both the 30-or-more branch and the else branch set this same group of views, active
			// drawables and colours here and empty drawables and greys there. Reloading the card
			// therefore fully replaces the earlier styling.
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.booster_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_boosters_inner)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.complaint_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_complaints_inner)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.booster_title)
				.setTextColor(
					this.resources.getColor(R.color.black_two)
				)
			// setSvgColor is given the colour resource id, while setTextColor below is given the
			// colour resolved through resources.getColor.
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<ImageView>(R.id.booster_icon)
				.setSvgColor(R.color.soft_green)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<TextView>(R.id.booster_text)
				.setTextColor(
					this.resources.getColor(R.color.soft_green)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.complaints_title)
				.setTextColor(
					this.resources.getColor(R.color.black_two)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<ImageView>(R.id.complaint_icon)
				.setSvgColor(R.color.grapefruit)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<TextView>(R.id.complaint_text)
				.setTextColor(
					this.resources.getColor(R.color.grapefruit)
				)
		} else {
			// Below 30 ratings the tier card and notes are hidden whatever weeklyReportTier holds,
			// so that property is not read on this path.
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(false)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(true)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
				.setHidden(true)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.booster_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_boosters_inner_empty)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.complaint_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_complaints_inner_empty)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.booster_title)
				.setTextColor(
					this.resources.getColor(R.color.greyish_five)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<ImageView>(R.id.booster_icon)
				.setSvgColor(R.color.time_range_grey)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<TextView>(R.id.booster_text)
				.setTextColor(
					this.resources.getColor(R.color.time_range_grey)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.complaints_title)
				.setTextColor(
					this.resources.getColor(R.color.greyish_five)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<ImageView>(R.id.complaint_icon)
				.setSvgColor(R.color.time_range_grey)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<TextView>(R.id.complaint_text)
				.setTextColor(
					this.resources.getColor(R.color.time_range_grey)
				)
		}
		// Runs on every call, whichever rating-count branch was taken.
		this.setMyRankingProgressBar()
	}


}
