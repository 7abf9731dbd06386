package com.zalmerix.pro.scenes.showStat.common

import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels

/**
 * @purpose To define methods for managing user's stat
 * */
interface ProStatBusinessLogic {

    /**
     * @purpose To fetch pro stat action
     */
    fun fetchProStat(request: ReportViewModels.WeeklyStatRequest)

    /**
     * @purpose To fetch app features
     * @return boolean response
     */
    fun fetchAppFeatures(feature: String): Boolean?

    fun fetchPerformanceReports(page: Int?, limit: Int?)

    /**
     * These fetches return Unit, so results cannot come back as return values.
     */
    fun fetchTieredRateFees()

    fun fetchProActions()

    /**
     * The boosters and general introductions are marked seen separately.
     */
    fun setBoostersIntroductionSeen()

    fun setIntroductionSeen()
}
