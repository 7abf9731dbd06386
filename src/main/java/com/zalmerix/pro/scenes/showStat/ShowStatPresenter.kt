/*
 * Turns weekly stat and performance-report responses into view models and hands them, or their
 * errors, to a display held through a weak reference. Each present method reads the reference when
 * it is called and does nothing if the reference is null or its target has been collected. The two
 * converters build the same ProStatViewModel shape: convertResponse reads a WeeklyReportModel's
 * top-level fields, and convertMultipleResponse reads the same fields under a Report's dataJson.
 * convertMultiplePerformanceReports applies convertMultipleResponse to every report in a list.
 * Tiered rate fees and pro actions are passed to the display without conversion.
 */
package com.zalmerix.pro.scenes.showStat

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionsWrapper
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.PerformanceReports
import com.zalmerix.jiffypro.sources.stores.stats.models.Report
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.jiffypro.sources.stores.stats.models.WeeklyRatingsObject
import com.zalmerix.jiffypro.sources.stores.stats.models.WeeklyReportModel
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ProStatPresentable
import java.lang.ref.WeakReference

/**
 * The nullable weak reference is the only state, so the presenter never keeps the display alive
 * and needs no teardown call.
 */
class ShowStatPresenter(private val fragment: WeakReference<ProStatDisplayable>?) : ProStatPresentable {

    /**
     * Conversion runs on the calling thread before the target is checked, so the work is still
     * done even when the display is gone.
     */
    override fun presentFetchedProStat(response: WeeklyReportModel) {
        fragment?.let {
            it.get()?.displayProStat(convertResponse(response))
        }
    }

    override fun presentFetchedProStatError(error: DataError) {
        fragment?.let {
            it.get()?.displayProStat(error)
        }
    }

    override fun presentFetchedPerformanceReports(response: PerformanceReports) {
        fragment?.let {
            it.get()?.displayFetchedPerformanceReports(convertMultiplePerformanceReports(response))
        }
    }

    override fun presentFetchedPerformanceReports(error: DataError) {
        fragment?.let {
            it.get()?.displayFetchedPerformanceReports(error)
        }
    }

    /**
     * A null wrapper sends null pro actions to the display rather than skipping the call.
     */
    override fun presentProRankingIntro(response: ProActionsWrapper?) {
        fragment?.let { it.get()?.setProActions(response?.proActions) }
    }

    override fun presentFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>) {
        fragment?.let { it.get()?.displayFetchedTieredRateFees(tieredRateFeesItems) }
    }

    override fun presentFetchedTieredRateFees(error: DataError) {
        fragment?.let { it.get()?.displayFetchedTieredRateFees(error) }
    }

    /**
     * Returns null when the report list is null. Because convertMultipleResponse returns a
     * non-null model, every report gives exactly one model, in the original order.
     */
    private fun convertMultiplePerformanceReports(response: PerformanceReports): List<ReportViewModels.ProStatViewModel>? {
        return response.reports?.mapNotNull {
            convertMultipleResponse(it)
        }
    }

    /**
     * Each event count comes from the first job_events entry whose type matches the string. If
     * there is no such entry, or any link in the chain is null, the count is null.
     */
    private fun convertMultipleResponse(response: Report): ReportViewModels.ProStatViewModel {
        val completedValue = response.dataJson?.data?.job_events?.find { it.type == "completed" }?.count
        val completedValueAdvices = response.dataJson?.advice?.boostersList
        val cancelledValue = response.dataJson?.data?.job_events?.find { it.type == "cancelled" }?.count
        val claimedValue = response.dataJson?.data?.job_events?.find { it.type == "claimed" }?.count
        // The result is an integer percentage. For example, 3 cancelled out of 40 claimed gives
        // 300 / 40 = 7, with the fraction dropped. When claimed is 0, the code divides by 1, so 2
        // cancelled gives 200. If either count is missing, the rate is null.
        val cancelledClaimRate = if (cancelledValue != null && claimedValue != null) {
            if (claimedValue > 0) cancelledValue * 100 / claimedValue else cancelledValue * 100 / 1
        } else null
        // This card uses demeritsList, the same advice list the complaint rate takes further down.
        val cancelledClaimRateAdvices = response.dataJson?.advice?.demeritsList
        val followedValue = response.dataJson?.data?.job_events?.find { it.type == "follow_up" }?.count
        val followedValueAdvices = response.dataJson?.advice?.jobsFollowedUpList
        val medianResponseTimes = response.dataJson?.data?.response_times?.median
        val medianResponseTimesAdvices = response.dataJson?.advice?.responseTimeList
        val demeritsValue = response.dataJson?.data?.demerits?.size
        // The same percentage rule applies to the number of demerits. For example, 5 demerits
        // against 20 claimed gives 25. The !! re-reads a list already checked as non-null through
        // demeritsValue.
        val demeritsRate = if (demeritsValue != null && claimedValue != null) {
            if (claimedValue > 0) response.dataJson?.data?.demerits?.size!! * 100 / claimedValue
            else response.dataJson?.data?.demerits?.size!! * 100 / 1
        } else null
        val demeritsRateAdvices = response.dataJson?.advice?.demeritsList
        // The empty defaults and the all-zero ratings object give the display non-null collections
        // even when data is missing.
        val demerits = response.dataJson?.data?.demerits ?: listOf()
        val weeklyRatings = response.dataJson?.data?.weekly_ratings ?: WeeklyRatingsObject(0, 0, 0)
        val ratingTags = response.dataJson?.data?.rating_tags ?: listOf()
        val startDate = response.startDate
        val endDate = response.endDate
        val advices = response.dataJson?.advice?.adviceList ?: listOf()
        val advicesModel = ReportViewModels.AdvicesModel(advices)
        val ratings = ReportViewModels.Ratings(weeklyRatings, ratingTags)
        val completed = ReportViewModels.PerformanceCard(completedValue, completedValueAdvices)
        val cancelledClaim = ReportViewModels.PerformanceCard(cancelledClaimRate, cancelledClaimRateAdvices)
        val followedUp = ReportViewModels.PerformanceCard(followedValue, followedValueAdvices)
        // The median is narrowed to Int with toInt so it fits the integer PerformanceCard value. A
        // missing median stays null.
        val responses = ReportViewModels.PerformanceCard(medianResponseTimes?.toInt(), medianResponseTimesAdvices)
        val complaintRate = ReportViewModels.ComplaintRate(demerits, demeritsRate, demeritsRateAdvices)
        val jobPerformance = ReportViewModels.JobPerformance(completed, cancelledClaim, followedUp, responses, complaintRate)
        // A TierSummary is always built, even when tier_summary is null.
        val tierSummary = ReportViewModels.TierSummary(response.dataJson?.data?.tier_summary)
        val tier = response.dataJson?.data?.tier
        val fees = response.dataJson?.data?.professionalFees
        return ReportViewModels.ProStatViewModel(
                startDate, endDate, advicesModel,
                ratings, jobPerformance, tierSummary, tier, fees)
    }
    /**
     * Uses the same derivations and percentage rules as convertMultipleResponse, but reads data
     * and advice directly from the model and takes its dates from start_date and end_date.
     */
    private fun convertResponse(response: WeeklyReportModel): ReportViewModels.ProStatViewModel {
        val completedValue = response.data?.job_events?.find { it.type == "completed" }?.count
        val completedValueAdvices = response.advice?.boostersList
        val cancelledValue = response.data?.job_events?.find { it.type == "cancelled" }?.count
        val claimedValue = response.data?.job_events?.find { it.type == "claimed" }?.count
        val cancelledClaimRate = if (cancelledValue != null && claimedValue != null) {
            if (claimedValue > 0) cancelledValue * 100 / claimedValue else cancelledValue * 100 / 1
        } else null
        val cancelledClaimRateAdvices = response.advice?.demeritsList
        val followedValue = response.data?.job_events?.find { it.type == "follow_up" }?.count
        val followedValueAdvices = response.advice?.jobsFollowedUpList
        val medianResponseTimes = response.data?.response_times?.median
        val medianResponseTimesAdvices = response.advice?.responseTimeList
        val demeritsValue = response.data?.demerits?.size
        // The !! depends on demeritsValue having been checked as non-null. If the guard is
        // removed, this line can throw when there are no demerits.
        val demeritsRate = if (demeritsValue != null && claimedValue != null) {
            if (claimedValue > 0) response.data?.demerits?.size!! * 100 / claimedValue
            else response.data?.demerits?.size!! * 100 / 1
        } else null
        val demeritsRateAdvices = response.advice?.demeritsList
        val demerits = response.data?.demerits ?: listOf()
        val weeklyRatings = response.data?.weekly_ratings ?: WeeklyRatingsObject(0, 0, 0)
        val ratingTags = response.data?.rating_tags ?: listOf()
        val startDate = response.start_date
        val endDate = response.end_date
        val advices = response.advice?.adviceList ?: listOf()
        val advicesModel = ReportViewModels.AdvicesModel(advices)
        val ratings = ReportViewModels.Ratings(weeklyRatings, ratingTags)
        val completed = ReportViewModels.PerformanceCard(completedValue, completedValueAdvices)
        val cancelledClaim = ReportViewModels.PerformanceCard(cancelledClaimRate, cancelledClaimRateAdvices)
        val followedUp = ReportViewModels.PerformanceCard(followedValue, followedValueAdvices)
        val responses = ReportViewModels.PerformanceCard(medianResponseTimes?.toInt(), medianResponseTimesAdvices)
        val complaintRate = ReportViewModels.ComplaintRate(demerits, demeritsRate, demeritsRateAdvices)
        val jobPerformance = ReportViewModels.JobPerformance(completed, cancelledClaim, followedUp, responses, complaintRate)
        val tierSummary = ReportViewModels.TierSummary(response.data?.tier_summary)
        val tier = response.data?.tier
        val fees = response.data?.professionalFees
        return ReportViewModels.ProStatViewModel(
                startDate, endDate, advicesModel,
                ratings, jobPerformance, tierSummary, tier, fees)
    }
}
