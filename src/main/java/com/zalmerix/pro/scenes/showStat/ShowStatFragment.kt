package com.zalmerix.pro.scenes.showStat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.DemeritObject
import com.zalmerix.jiffypro.sources.stores.stats.models.RatingTagsObject
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.ProStatViewModel
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeekPickerViewModel
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeeklyReportTierType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.CalendarWeek
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatBusinessLogic
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showStat.common.ShowStatRoutable
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import java.lang.ref.WeakReference
import java.util.Calendar

class ShowStatFragment : BaseFragment(), ShowStatDelegate, ShowWeeklyPickerDelegate, ProStatDisplayable, RankingIntroDelegate, ShowHowToAvoidComplaintsDelegate, ShowHowToEarnBoostersDelegate, ShowHowRankingsWorkDelegate,
        Trackable, HasDependencies {

    //region Private Variables
    private var proStatViewModel = ProStatViewModel()
    private var weeklyReportTier: WeeklyReportTierType = WeeklyReportTierType.None
    private var weekRangeText: String = ""
    private var quotedServiceFeeRate: Int? = null
    private var regularServiceFeeRate: Int? = null
    private var tieredRateFees: ArrayList<TieredRateFeesItem> = arrayListOf()

    //My Ranking
    private var myRankingOnesCount: Int = 0
    private var myRankingDenominator: Int = 0
    private var myRankingRate: Double = 0.0
    private var myRankingBoosterRate: Double = 0.0
    private var myRankingBoosterDeltaRank: Int = 0
    private var myRankingComplaintRate: Double = 0.0
    private var myRankingComplaintDeltaRank: Int = 0

    //4 Ratings
    private var recentRatingsOnesCount: Int = 0
    private var recentRatingsZerosCount: Int = 0
    private var recentRatingsTotalCount: Int = 0
    private var recentWeekRatingTotalCount: Int = 0
    private var recentRatingsTagsList = mutableListOf<RatingTagsObject>()

    //5 Boosters
    private var boosterCount: Int = 0
    private var boosterDenominator: Int = 0
    private var boosterDeltaRank: Int = 0
    private var boosterCoachMessage: String = ""

    //6 Complaints
    private var complaintDemeritPoints: Int = 0
    private var complaintJobsCompleted: Int = 0
    private var complaintDeltaRank: Int = 0
    private var complaintCoachMessage: String = ""
    private var complaintDemeritList = mutableListOf<DemeritObject>()
    //endregion

    //region Presenter/Router
    internal val interactor: ProStatBusinessLogic by lazy {
        // The presenter holds the fragment weakly, so the interactor chain does not keep a
        // destroyed fragment alive.
        val presenter = ShowStatPresenter(WeakReference(this))
        val proStatWorker = dependencies.resolveProStatWorker()
        val preferencesWorker = dependencies.resolvePreferencesWorker()
        val actionsWorker = dependencies.resolveProActionsWorker()

        ShowStatInteractor(presenter,
                preferencesWorker = preferencesWorker,
                actionsWorker = actionsWorker,
                worker = proStatWorker)
    }
    val router: ShowStatRoutable by lazy {
        // parentFragment is read once, on first access. If it is null at that moment, the router
        // stays bound to null.
        ShowStatRouter(WeakReference(this.parentFragment))
    }
    //endregion

    // region View Life Cycle Method
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dashboard_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showIntroRankingPopup()
        loadListeners()
        initWeeklyPickerViewModel()

        loadData()
    }

    /**
     * This runs on every onViewCreated, but the view model belongs to the fragment and outlives
     * its view. The guard keeps the list from growing by five entries each time the view is
     * recreated.
     */
    private fun initWeeklyPickerViewModel() {
        // Fill the picker once with the five previous weeks, the most recent one selected
        if (proStatViewModel.weekPickerViewModel.isNotEmpty()) return
        (1..5).forEach { it ->
            val range = CalendarWeek.previousNumberOfWeeks(it)
            // Both ends are moved by the same amount, so each entry keeps the span returned for
            // that week.
            val from = range.first().add(Calendar.DAY_OF_WEEK, -2)
            val to = range.last().add(Calendar.DAY_OF_WEEK, -2)
            val isSelected = it == 1
            proStatViewModel.weekPickerViewModel.add(WeekPickerViewModel(from, to, 0, isSelected))
        }
    }

    private fun updateReportData() {
        recentWeekRatingTotalCount = proStatViewModel.ratings.weeklyRatings.total_count ?: 0
        // Only these exact lowercase strings map to a tier. Any other value, or a missing tier,
        // falls back to None.
        weeklyReportTier = when (proStatViewModel.tier?.tier) {
            "bronze" -> WeeklyReportTierType.Bronze
            "silver" -> WeeklyReportTierType.Silver
            "gold" -> WeeklyReportTierType.Gold
            "platinum" -> WeeklyReportTierType.Platinum
            else -> WeeklyReportTierType.None
        }
        // The fee fraction is scaled to a whole percent and truncated, so 0.155 becomes 15. The
        // result stays null when no fees are present.
        quotedServiceFeeRate = (proStatViewModel.professionalFees?.quotedServiceFeeRate?.times(100))?.toInt()
        regularServiceFeeRate = (proStatViewModel.professionalFees?.regularServiceFeeRate?.times(100))?.toInt()

        // 3 My Rankings
        val denominator = if (proStatViewModel.tierSummary.details?.tierRatingObject?.denominator ?: 1 > 0) proStatViewModel.tierSummary.details?.tierRatingObject?.denominator else 1
        // Example: 18 ones out of 20 gives 0.9. With a denominator of 0, the rate equals the raw
        // ones count.
        myRankingRate = (proStatViewModel.tierSummary.details?.tierRatingObject?.ones_count
                ?: 0).toDouble() / (denominator ?: 1).toDouble()
        val boostersDenominator = if (proStatViewModel.tierSummary.details?.boosters?.denominator ?: 1 > 0) proStatViewModel.tierSummary.details?.boosters?.denominator else 1
        myRankingBoosterRate = (proStatViewModel.tierSummary.details?.boosters?.count ?: 0).toDouble() / (boostersDenominator ?: 1).toDouble()
        val demeritsDenominator = if (proStatViewModel.tierSummary.details?.demerits?.jobs_completed ?: 1 > 0) proStatViewModel.tierSummary.details?.demerits?.jobs_completed else 1
        myRankingComplaintRate = (proStatViewModel.tierSummary.details?.demerits?.demerit_points
                ?: 0).toDouble() / (demeritsDenominator ?: 1).toDouble()
        myRankingOnesCount = proStatViewModel.tierSummary.details?.tierRatingObject?.ones_count
                ?: 0
        // The raw value is kept here, so 0 stays 0, even though the rate above divides by 1 in
        // that case.
        myRankingDenominator = proStatViewModel.tierSummary.details?.tierRatingObject?.denominator
                ?: 0
        // Only the size of the rank change is kept; its sign is dropped.
        myRankingBoosterDeltaRank = Math.abs(proStatViewModel.tierSummary.details?.boosters?.delta_rank
                ?: 0)
        myRankingComplaintDeltaRank = Math.abs(proStatViewModel.tierSummary.details?.demerits?.delta_rank
                ?: 0)

        // 4 Ratings
        recentRatingsOnesCount = proStatViewModel.ratings.weeklyRatings.ones_count ?: 0
        recentRatingsZerosCount = proStatViewModel.ratings.weeklyRatings.zeros_count ?: 0
        recentRatingsTotalCount = proStatViewModel.ratings.weeklyRatings.total_count ?: 0
        // The list is cleared before refilling, so repeated updates replace the tags instead of
        // appending duplicates.
        recentRatingsTagsList.clear()
        recentRatingsTagsList.addAll(proStatViewModel.ratings.ratingTagsObjectList)

        // 5 Boosters
        boosterCount = proStatViewModel.tierSummary.details?.boosters?.count ?: 0
        boosterDenominator = proStatViewModel.tierSummary.details?.boosters?.denominator ?: 0
        boosterDeltaRank = Math.abs(proStatViewModel.tierSummary.details?.boosters?.delta_rank ?: 0)
        // Each sentiment text goes on its own line. A missing list gives an empty message.
        boosterCoachMessage = proStatViewModel.jobPerformance.boosterSentimentList.sentimentList?.map { it.text }?.joinToString("\n") ?: ""

        // 6 Complaints
        complaintDemeritPoints = proStatViewModel.tierSummary.details?.demerits?.demerit_points
                ?: 0
        complaintJobsCompleted = proStatViewModel.tierSummary.details?.demerits?.jobs_completed
                ?: 0
        complaintDeltaRank = proStatViewModel.tierSummary.details?.demerits?.delta_rank?.let {
            Math.abs(it)
        } ?: 0
        complaintCoachMessage = proStatViewModel.jobPerformance.complaintsSentimentList.sentimentList?.map { it.text }?.joinToString("\n") ?: ""
        complaintDemeritList.clear()
        complaintDemeritList.addAll(proStatViewModel.jobPerformance.complaintRate.demeritList)
    }

    companion object {
        const val PRO_NUM_OF_RATING_THRESHOLD = 30
    }

    //endregion
}
