/*
 * Declares the view-side callbacks for the stat data. Most outcomes come as overloaded pairs with
 * one name: one takes the data and the other takes a DataError, so an implementer handles both
 * success and failure.
 */
package com.zalmerix.pro.scenes.showStat.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionType
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels

/**
 * @purpose To manage user's statistic
 * */
interface ProStatDisplayable {

    /**
     * @purpose To update user stat view model
     */
    fun displayProStat(statViewModel: ReportViewModels.ProStatViewModel)

    /**
     * @purpose To update user stat error
     */
    fun displayProStat(error: DataError)

    fun displayFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>)

    fun displayFetchedTieredRateFees(error: DataError)

    /**
     * The list is nullable, so implementers must handle null as well as an empty list.
     */
    fun displayFetchedPerformanceReports(statViewModelList: List<ReportViewModels.ProStatViewModel>?)

    fun displayFetchedPerformanceReports(error: DataError)

    fun setProActions(response: List<ProActionType>?)
}
