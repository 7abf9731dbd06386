package com.zalmerix.pro.scenes.showStat

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionType
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.jiffypro.sources.stores.stats.models.TierObject
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.round
import com.zalmerix.pro.common.extensions.setAnimatedProgress
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ShowStatFragment : BaseFragment(), ShowStatDelegate,  ShowWeeklyPickerDelegate, ProStatDisplayable,
    RankingIntroDelegate,
    ShowHowToAvoidComplaintsDelegate, ShowHowToEarnBoostersDelegate,
    ShowHowRankingsWorkDelegate, Trackable, HasDependencies {

    private var tieredRateFees: ArrayList<TieredRateFeesItem> = arrayListOf()
    private lateinit var proStatViewModel: ReportViewModels.ProStatViewModel
    lateinit var weekRangeText: String
    private var boosterCount = 9
    private var boosterDenominator = 12
    private var complaintDemeritPoints = 2
    private var complaintJobsCompleted = 12

    /**
     * Collapsing the card also sets its bar back to 0. Expanding it animates the bar again from
     * the current counts.
     */
    private fun setBoosterCardCollapsed() {
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
            R.id.dashboard_boosters_card_progress_constraint_layout).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_collapse).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_expand).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ProgressBar>(R.id.dashboard_boosters_progressBar).progress = 0
    }

    private fun setBoosterCardExpanded() {
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
                R.id.dashboard_boosters_card_progress_constraint_layout).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_expand).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_collapse).visibility = View.VISIBLE

        setProgressBarForBoosters()
    }

    private fun setComplaintsCardCollapsed() {
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
                R.id.dashboard_complaints_card_progress_constraint_layout).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_collapse).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_expand).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ProgressBar>(R.id.dashboard_complaints_progressBar).progress = 0
    }

    private fun setComplaintsCardExpanded() {
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
                R.id.dashboard_complaints_card_progress_constraint_layout).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_expand).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_collapse).visibility = View.VISIBLE

        setProgressBarForComplaints()
    }

    /**
     * With the defaults, 9 / 12 = 0.75, rounded to two places before it is mapped to bar progress.
     * A zero denominator gives a rate of 0 instead of dividing by zero.
     */
    private fun setProgressBarForBoosters() {
        var boosterRate = if (boosterDenominator != 0) boosterCount.toDouble() / boosterDenominator.toDouble() else
            0.0
        boosterRate = boosterRate.round(2)
        val progressInt = getBoosterBarProgress(boosterRate)
        val progressBar: ProgressBar = view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById(R.id.dashboard_boosters_progressBar)
        progressBar.setAnimatedProgress(progressInt, 500L)
    }

    /**
     * With the defaults, 2 / 12 = 0.1666…, which rounds to 0.17 before it is mapped to bar
     * progress. Zero completed jobs gives a rate of 0.
     */
    private fun setProgressBarForComplaints() {
        var complaintRate = if (complaintJobsCompleted != 0) complaintDemeritPoints.toDouble() /
                complaintJobsCompleted.toDouble() else 0.0
        complaintRate = complaintRate.round(2)
        complaintRate = getComplaintBarProgress(complaintRate).toDouble()
        val progressBar: ProgressBar = view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById(R.id.dashboard_complaints_progressBar)
        progressBar.setAnimatedProgress(complaintRate.toInt(), 500L)

    }

    /**
     * The report UI is reset to its empty state before the new model is stored and each card is
     * loaded.
     */
    override fun displayProStat(statViewModel: ReportViewModels.ProStatViewModel) {
        hideSpinner()
        loadEmptyReportUI()
        updateProStatusViewModel(statViewModel)
        loadMyRankingCard()
        loadMyJiffyFeesCard()
        loadRecentRatingsCard()
        loadBoostersCard()
        loadComplaintRateCard()
    }

    /**
     * For each picker week, the first report whose dates overlap it supplies the tier and the
     * rating count. A null list, or no overlapping report, leaves the tier null and the count at
     * 0.
     */
    override fun displayFetchedPerformanceReports(statViewModelList: List<ReportViewModels.ProStatViewModel>?) {

        for (wPVM in proStatViewModel.weekPickerViewModel) {
            val wrtt = if (statViewModelList != null) {
                val statsThisWeek = statViewModelList.firstOrNull { isDateOverlapping(it.startDate, it.endDate, wPVM.reportStartDate,
                        wPVM.reportEndDate)}
                if (statsThisWeek != null && statsThisWeek.tier != null)
                    statsThisWeek.tier?.let { it.convertTierObjectToWeeklyReportTierType() }
                else
                    null
            } else
                null
            wPVM.tier = wrtt
            wPVM.totalRatings = if (statViewModelList != null) {
                val statsThisWeek = statViewModelList.firstOrNull { isDateOverlapping(it.startDate, it.endDate, wPVM.reportStartDate,
                    wPVM.reportEndDate)}
                // A missing ratings object, missing weeklyRatings or null total_count all count as
                // 0.
                if (statsThisWeek != null && statsThisWeek.ratings?.weeklyRatings != null && statsThisWeek.ratings?.weeklyRatings?.total_count != null)
                    statsThisWeek.ratings?.weeklyRatings?.total_count!!
                else
                    0
            } else
                0
        }
    }

    /**
     * The ranges must strictly overlap. Ranges that only touch, where one ends at the same instant
     * the other starts, do not count. Any null date gives false.
     */
    private fun isDateOverlapping(startDate1: Date?, endDate1: Date?, startDate2: Date?, endDate2: Date?): Boolean {

        if ((startDate1 != null) && (endDate1 != null) && (startDate2 != null) && (endDate2 != null)) {
            val maxStartDate = maxOf(startDate1, startDate2)
            val minEndDate = minOf(endDate1, endDate2)

            // If maxStartDate < minEndDate, there is an overlap
            return maxStartDate.compareTo(minEndDate) < 0
        } else {
            return false
        }
    }

    // Unknown or missing tiers map to None
    private fun TierObject.convertTierObjectToWeeklyReportTierType(): ReportViewModels.WeeklyReportTierType {
        return when (tier) {
            "bronze" -> ReportViewModels.WeeklyReportTierType.Bronze
            "silver" -> ReportViewModels.WeeklyReportTierType.Silver
            "gold" -> ReportViewModels.WeeklyReportTierType.Gold
            "platinum" -> ReportViewModels.WeeklyReportTierType.Platinum
            else -> ReportViewModels.WeeklyReportTierType.None
        }
    }

    /**
     * The new model replaces the old one but keeps the current week picker list, so the selected
     * week survives a refresh. proStatViewModel is lateinit and is read before it is assigned, so
     * it must already be set or this throws UninitializedPropertyAccessException.
     */
    private fun updateProStatusViewModel(viewModel: ReportViewModels.ProStatViewModel) {
        val wPVM = proStatViewModel.weekPickerViewModel
        this.proStatViewModel = viewModel
        proStatViewModel.weekPickerViewModel = wPVM
        updateReportData()
    }

    // Error Callbacks
    override fun displayProStat(error: DataError) {
        hideSpinner()
        // The cast throws ClassCastException if the DataError is not an Exception.
        routeError(error as Exception)
    }

    /**
     * A null response counts as the introduction not yet seen, so the introduction is shown.
     */
    override fun setProActions(response: List<ProActionType>?) {
        val introductionDisplayed = response?.any {
                it.actionType == "pro_ranking_introduction_seen"
        } == true
        if (!introductionDisplayed) {
            val showIntroProRanking = ShowIntroProRankings()
            showIntroProRanking.setDelegate(WeakReference(this))
            showIntroProRanking.show(childFragmentManager, "ShowIntroProRankings")

            // The introduction is marked as seen as soon as it is shown, not when it is dismissed.
            interactor.setIntroductionSeen()
        }
    }

    override fun displayFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>) {
        tieredRateFees.clear()
        tieredRateFees.addAll(tieredRateFeesItems)
    }

    /**
     * When the fee fetch fails, this fixed table is used. A lower tierLevel means a better tier
     * with smaller cuts, which are fractions (0.18 = 18%).
     */
    override fun displayFetchedTieredRateFees(error: DataError) {
        tieredRateFees.clear()
        val tier1 = TieredRateFeesItem(
            tier = "platinum",
            tierLevel = 1,
            noTipCut = 0.18,
            tippedJobCut = 0.12
        )
        val tier2 = TieredRateFeesItem(
            tier = "gold",
            tierLevel = 2,
            noTipCut = 0.2,
            tippedJobCut = 0.13
        )
        val tier3 = TieredRateFeesItem(
            tier = "silver",
            tierLevel = 3,
            noTipCut = 0.22,
            tippedJobCut = 0.14
        )
        val tier4 = TieredRateFeesItem(
            tier = "bronze",
            tierLevel = 4,
            noTipCut = 0.24,
            tippedJobCut = 0.15
        )
        tieredRateFees.addAll(listOf(tier1, tier2, tier3, tier4))
    }

    override fun showPageTabs() {
        this.showTabs()
    }

    // Handler or Delegate Callbacks
    override fun showWeekSelected(viewModel: ArrayList<ReportViewModels.WeekPickerViewModel>) {
        this.proStatViewModel.weekPickerViewModel = viewModel
        val weekSelected = this.proStatViewModel.weekPickerViewModel.firstOrNull { item -> item.reportSelected }
        // The request date is the selected week's start plus one day. If no week is selected,
        // nothing is fetched and the title is left unchanged.
        val startDate = weekSelected?.reportStartDate?.add(Calendar.DAY_OF_MONTH, 1 )
        if (startDate == null) return
        setupWeeklyReportButtonText()

        this.showSpinner()
        // Fetch the selected week's report after a 100 ms delay
        Handler().postDelayed({
            callOnUiThread { this.reportDelegate.performanceReports(
                this@ShowStatFragment.keyValueStore.currentUser.jid,
                startDate)
            }
        }, 100L)
    }

    private fun setupWeeklyReportButtonText() {
        // Falls back to the first picker entry when nothing is selected. first() throws if the
        // picker list is empty.
        val weeklyReportStartDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { item -> item.reportSelected }?.reportStartDate ?: this.proStatViewModel.weekPickerViewModel.first().reportStartDate
        val weeklyReportEndDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { item -> item.reportSelected }?.reportEndDate ?: this.proStatViewModel.weekPickerViewModel.first().reportEndDate
        // Locale.US keeps the month abbreviations in English whatever the device language.
        val weekRangeStartText = SimpleDateFormat("MMM d", Locale.US).format(weeklyReportStartDate)
        // The month appears on the end date only when the range crosses a month, e.g. "Mar 28 -
        // Apr 3" but "Mar 3 - 9".
        val weekRangeEndText = if (weeklyReportStartDate.month != weeklyReportEndDate.month)
            SimpleDateFormat("MMM d", Locale.US).format(weeklyReportEndDate)
        else
            SimpleDateFormat("d", Locale.US).format(weeklyReportEndDate)

        // The first picker entry is treated as the current week, so matching it shows "This Week"
        // instead of the date range.
        if (weeklyReportStartDate == this.proStatViewModel.weekPickerViewModel.first().reportStartDate && weeklyReportEndDate == this.proStatViewModel.weekPickerViewModel.first().reportEndDate)
            this.view!!.findViewById<TextView>(R.id.weekly_report_title).text = "This Week"
        else
            this.view!!.findViewById<TextView>(R.id.weekly_report_title).text = "$weekRangeStartText - $weekRangeEndText"
        this.view!!.findViewById<Button>(R.id.weekly_report_week_picker).text = "$weekRangeStartText - $weekRangeEndText"
        // This is the only place weekRangeText is assigned; reading it earlier throws.
        this.weekRangeText = "$weekRangeStartText - $weekRangeEndText"
    }
}
