/*
 * Declares the presenter callbacks, which receive raw store models such as WeeklyReportModel and
 * PerformanceReports rather than the view models ProStatDisplayable takes. Failures arrive as
 * DataError: the weekly stat uses its own error method, and the other fetches use overloads.
 */
package com.zalmerix.pro.scenes.showStat.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionsWrapper
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.PerformanceReports
import com.zalmerix.jiffypro.sources.stores.stats.models.WeeklyReportModel

/**
 * @purpose To manage user statistic
 * */
interface ProStatPresentable {

    /**
     * @purpose To present user stat view model
     */
    fun presentFetchedProStat(response: WeeklyReportModel)

    /**
     * @purpose To present user stat error
     */
    fun presentFetchedProStatError(error: DataError)

    fun presentFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>)

    fun presentFetchedTieredRateFees(error: DataError)

    /**
     * The wrapper may be null, and this call has no DataError counterpart.
     */
    fun presentProRankingIntro(response: ProActionsWrapper?)

    fun presentFetchedPerformanceReports(response: PerformanceReports)

    fun presentFetchedPerformanceReports(error: DataError)
}
