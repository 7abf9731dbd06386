/*
 * Deferred action that, when invoked, requests weekly pro stats for the stored date through the
 * fragment's interactor.
 */
package com.zalmerix.pro.scenes.showStat

import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import java.util.Date

internal class WeekSelectedStatFetcher(
    private val fragment: ShowStatFragment,
    private val selectedWeekdayCalibrated: Date
) : () -> Unit {
    override fun invoke() {
        fragment.interactor.fetchProStat(ReportViewModels.WeeklyStatRequest(selectedWeekdayCalibrated))
    }
}
