package com.zalmerix.pro.scenes.showStat

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.CalendarWeek
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import java.util.ArrayList

class ShowStatFragment : BaseFragment(), ShowStatDelegate, ShowWeeklyPickerDelegate,
    ProStatDisplayable, RankingIntroDelegate, ShowHowToAvoidComplaintsDelegate,
    ShowHowToEarnBoostersDelegate, ShowHowRankingsWorkDelegate, Trackable, HasDependencies {

    /**
     * Filled from report results. The rate fields stay null until the rates are known, and the
     * fees widget hides when both are null.
     */
    private var weeklyReportTier: ReportViewModels.WeeklyReportTierType? = null
    private var regularServiceFeeRate: Int? = null
    private var quotedServiceFeeRate: Int? = null
    private var recentWeekRatingTotalCount = 0
    private var tieredRateFees: ArrayList<TieredRateFeesItem> = ArrayList()

    override fun onResume() {
        super.onResume()
        // Runs on every resume, while data loading below depends on the intent extra.
        configure()

        // Data is reloaded only when the host intent carries this extra. Removing it afterwards
        // means later resumes reuse what is shown instead of fetching again.
        if (activity?.intent?.hasExtra("SELECT_DASH_TAB") == true) {
            loadData()
            activity?.intent?.removeExtra("SELECT_DASH_TAB")
        }
    }

    private fun configure() {
        setHomeAsUp(true)
        loadUI()
    }

   private fun showIntroRankingPopup() {
        interactor.fetchProActions()
    }

    //MARK: - Private
    private fun loadData() {
        val previousNumberOfWeeks = CalendarWeek.previousNumberOfWeeks(1)
        val previousWeek = previousNumberOfWeeks[1]
        interactor.fetchPerformanceReports(1, 5)
        interactor.fetchTieredRateFees()
        val weeklyStatRequest = ReportViewModels.WeeklyStatRequest(
            previousWeek
        )
        interactor.fetchProStat(weeklyStatRequest)
    }

    private fun loadUI() {
        setupWeeklyReportButtonText()
    }

    private fun setupJiffyFeesWidgetUI() {
        val dashboardJiffyFeesCardInfoBtn =
            requireView().findViewById<View>(R.id.report_jiffy_fees_widget)
                .findViewById<ImageButton>(R.id.dashboard_jiffy_fees_card_info_btn)

        dashboardJiffyFeesCardInfoBtn.setOnSingleClickListener {
            showSeeAllFeesPopup()
        }

        requireView()
            .findViewById<View>(R.id.report_jiffy_fees_widget)
            .findViewById<TextView>(R.id.dashboard_jiffy_fees_card_regular_rate).text =
            "$regularServiceFeeRate%"

        requireView().findViewById<View>(R.id.report_jiffy_fees_widget)
            .findViewById<TextView>(R.id.dashboard_jiffy_fees_card_quoted_rate).text =
            "$quotedServiceFeeRate%"

        // Both flags are null when the host is not a MainActivity. The row and widget visibility
        // checks below are then skipped and the views keep their current state.
        val hasNonQuotedServices = (activity as? MainActivity)?.hasNonQuotedServices
        val hasQuotedServices = (activity as? MainActivity)?.hasQuotedServices

        if (hasNonQuotedServices != null) {
            val constraintLayout =
                requireView()
                    .findViewById<View>(R.id.report_jiffy_fees_widget)
                    .findViewById<ConstraintLayout>(R.id.dashboard_jiffy_fees_card_regular_rate_constraint_layout)
            // The regular-rate row shows only for pros with non-quoted services. A null flag
            // leaves the row as it was.
            constraintLayout.setHidden(!hasNonQuotedServices)
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)?.setHidden(false)
        }

        if (hasQuotedServices != null) {
            val constraintLayout =
                requireView()
                    .findViewById<View>(R.id.report_jiffy_fees_widget)
                    .findViewById<ConstraintLayout>(R.id.dashboard_jiffy_fees_card_quoted_rate_constraint_layout)
            // The quoted-rate row shows only for pros with quoted services.
            constraintLayout.setHidden(!hasQuotedServices)
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)?.setHidden(false)
        }

        // Comes after the per-flag blocks, so it decides the widget's final visibility. The widget
        // hides only when both service kinds are absent.
        if (hasNonQuotedServices != null || hasQuotedServices != null) {
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)
                ?.setHidden(
                    !hasNonQuotedServices!! &&
                            !hasQuotedServices!!
                )
        }

        // Runs last, so it overrides every visibility set above: with neither rate known, the
        // widget stays hidden whatever the service flags say.
        if (regularServiceFeeRate == null && quotedServiceFeeRate == null) {
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)?.setHidden(true)
        }
    }

    private fun showSeeAllFeesPopup() {
        trackEvent(Trackable.AnalyticsAction.clickedInfoMyJiffyFees)

        val hasNonQuotedServices = (activity as? MainActivity)?.hasNonQuotedServices
        val hasQuotedServices = (activity as? MainActivity)?.hasQuotedServices

        ShowAllFeesDialogPopup().apply {
            numberOfRatings = recentWeekRatingTotalCount
            weeklyReportTierType = weeklyReportTier
            // The explicit receiver is needed because the popup has its own tieredRateFees. Items
            // are appended to that list rather than replacing it.
            tieredRateFees.addAll(this@ShowStatFragment.tieredRateFees)

            // When neither flag is true, no branch matches and feeType keeps the popup's own
            // default.
            when {
                hasNonQuotedServices == true && hasQuotedServices == true -> {
                    feeType = ShowAllFeesDialogPopup.FeeTypeEnum.Both
                }

                hasNonQuotedServices == true -> {
                    feeType = ShowAllFeesDialogPopup.FeeTypeEnum.Regular
                }

                hasQuotedServices == true -> {
                    feeType = ShowAllFeesDialogPopup.FeeTypeEnum.Quote
                }
            }
        }.show(childFragmentManager, "ShowAllFeesDialogPopup")
    }



    /**
     * Resets the ranking, booster and complaint widgets to their no-data look: zero progress,
     * empty-state views shown, filled views hidden and cards collapsed.
     */
    private fun loadEmptyReportUI() {

        // Booster Progressbar
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.booster_progressbar)
            .apply {
                // Progress is zeroed even on bars hidden below, so they show no stale value if
                // made visible again.
                progress = 0
            }

        // Complaint Progressbar
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.complaints_progressbar)
            .apply {
                progress = 0
            }

        // Rating Progressbar
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar)
            .apply {
                progress = 0
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
            .apply {
                progress = 0
            }
        // The empty rating bar replaces the filled primary and secondary bars, which are hidden
        // next.
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar_empty)
            .apply {
                setVisibility(View.VISIBLE)
            }

        // Rating Progressbar Hidden
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar)
            .apply {
                setVisibility(View.INVISIBLE)
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
            .apply {
                setVisibility(View.INVISIBLE)
            }

        // Rating Progressbar Image
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ImageView>(R.id.rating_inner_image_empty)
            .apply {
                setVisibility(View.VISIBLE)
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ImageView>(R.id.rating_inner_image)
            .apply {
                setVisibility(View.INVISIBLE)
            }

        // Rating Text SET EMPTY
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<View>(R.id.ratings_text)
            .findViewById<View>(R.id.stat_ratings_text_empty)
            .apply {
                setVisibility(View.VISIBLE)
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<View>(R.id.ratings_text)
            .findViewById<TextView>(R.id.stat_ratings_text)
            .apply {
                setVisibility(View.INVISIBLE)
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<View>(R.id.ratings_text)
            .findViewById<TextView>(R.id.ratings_30)
            .apply {
                setVisibility(View.INVISIBLE)
            }

        // Rating Card
        setRecentRatingsCardCollapsed()

        // Booster Widget
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<View>(R.id.dashboard_boosters_stage1)
            .findViewById<TextView>(R.id.ranking_up_stage)
            .apply {
                // Each stage reuses a layout with the same child id. The lookup is therefore
                // scoped through the stage container, and each label is set by position, 1 to 3.
                text = "1"
            }
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<View>(R.id.dashboard_boosters_stage2)
            .findViewById<TextView>(R.id.ranking_up_stage)
            .apply {
                text = "2"
            }
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<View>(R.id.dashboard_boosters_stage3)
            .findViewById<TextView>(R.id.ranking_up_stage)
            .apply {
                text = "3"
            }

        // Booster Card
        setBoosterCardCollapsed()

        // Booster Card expand button hidden
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_expand)
            .apply {
                // With no report data, the booster card stays collapsed and cannot be expanded.
                setVisibility(View.GONE)
            }

        // Complaint Widget
        requireView().findViewById<View>(R.id.report_complaint_widget)
            .findViewById<View>(R.id.dashboard_complaints_stage1)
            .findViewById<TextView>(R.id.ranking_down_stage)
            .apply {
                // Same scoped lookup as the booster stages, using the ranking_down_stage id.
                text = "1"
            }
        requireView().findViewById<View>(R.id.report_complaint_widget)
            .findViewById<View>(R.id.dashboard_complaints_stage2)
            .findViewById<TextView>(R.id.ranking_down_stage)
            .apply {
                text = "2"
            }
        requireView().findViewById<View>(R.id.report_complaint_widget)
            .findViewById<View>(R.id.dashboard_complaints_stage3)
            .findViewById<TextView>(R.id.ranking_down_stage)
            .apply {
                text = "3"
            }

        // Complaint Card
        setComplaintsCardCollapsed()

        // Complaint Card expand button hidden
        view?.findViewById<View>(R.id.report_complaint_widget)!!
            .findViewById<ImageView>(R.id.dashboard_complaints_card_expand)
            .apply {
                // With no report data, the complaints card stays collapsed and cannot be expanded.
                setVisibility(View.GONE)
            }
    }
}
