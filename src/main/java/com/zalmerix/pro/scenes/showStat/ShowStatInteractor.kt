/*
 * Connects the stats screen's requests to the stats, preferences and pro-action workers, and
 * passes each result on to the presenter. Calls to the stats worker answer through callbacks: a
 * success with a non-null payload goes to the presenter's matching method, and anything else goes
 * to its error path. Pro-action results reach the presenter only when they succeed. The feature
 * lookup instead returns its value directly.
 */
package com.zalmerix.pro.scenes.showStat

import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionWorkerType
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsWorker
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.pro.scenes.showStat.common.ProStatBusinessLogic

class ShowStatInteractor(private val presenter: ShowStatPresenter,
                         private val preferencesWorker: PreferencesWorkerType,
                         private val proActionsWorker: ProActionWorkerType,
                         private val proStatWorker: ProStatsWorker) : ProStatBusinessLogic {


    override fun fetchProStat(request: ReportViewModels.WeeklyStatRequest) {
        proStatWorker.fetchWeeklyStat(request) { success, model, error ->
            if (success && model != null) {
                presenter.presentFetchedProStat(model)
            }else{
                presenter.presentFetchedProStatError(error?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchAppFeatures(feature: String): Boolean? {
        // This returns synchronously, and a null from preferences passes straight through to the
        // caller.
        return preferencesWorker.get(DefaultsKey(feature, type = false))
    }

    override fun fetchProActions() {
        proActionsWorker.fetchProActions { success, wrapper, _ ->
            if (!success) return@fetchProActions
            presenter.presentProRankingIntro(wrapper)

        }
    }
    override fun setIntroductionSeen() {
        proActionsWorker.setRankingIntroductionSeen()
    }

    override fun setBoostersIntroductionSeen() {
        proActionsWorker.setBoostersIntroductionSeen()
    }

    override fun fetchTieredRateFees() {
        proStatWorker.fetchTieredRateFees { success, tieredRateFees, error ->
            if (success && tieredRateFees != null){
                presenter.presentFetchedTieredRateFees(tieredRateFees)
            }else{
                // This uses the same presenter method name as the success branch, so the error
                // overload is chosen by argument type.
                presenter.presentFetchedTieredRateFees(error?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchPerformanceReports(page: Int?, limit: Int?) {
        // A null page or limit is forwarded as is.
        proStatWorker.fetchPerformanceReports(page, limit) { success, reports, error ->
            if (success && reports != null){
                presenter.presentFetchedPerformanceReports(reports)
            }else{
                presenter.presentFetchedPerformanceReports(error?: DataError.UnknownReason(null))
            }
        }
    }
}
