/*
 * Dashboard business logic: each fetch asks one worker and hands the outcome to the presenter,
 * except fetchJobsCount, which returns its number directly. The profile comes from
 * fetchCurrentProfessionalWithRegion, which ProfessionalRegionWorkerType builds on the three
 * workers this class overrides. fetchProfileSummary chains two stats calls that fill one view
 * model before it is presented once. Failures of the unread count and service type fetches are
 * dropped, so the view gets no call for them.
 */
package com.zalmerix.pro.scenes.showDashboard

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.protocol.ProfessionalRegionWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorkerType
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorkerType
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsWorker
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.scenes.showDashboard.common.DashboardBusinessLogic
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.ProfileViewModel
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.Response

/**
 * The three override vars are the workers ProfessionalRegionWorkerType needs for
 * fetchCurrentProfessionalWithRegion; the other workers are used directly here.
 */
class DashboardInteractor(val presenter: DashboardPresenter,
                          val authenticationWorker: AuthenticationWorkerType,
                          val jobsWorker: JobsWorkerType,
                          val proStatsWorker: ProStatsWorker,
                          val servicesWorker: RegionalServicesWorkerType,
                          val chatWorker: ChatWorkerType,
                          override var professionalsWorker: ProfessionalsWorkerType,
                          override var companyWorker: CompanyWorkerType,
                          override var regionsWorker: RegionsWorkerType) : DashboardBusinessLogic, ProfessionalRegionWorkerType {

    override fun fetchProfile() {
        // Signed out, nothing is fetched and the view hears nothing.
        if (!authenticationWorker.isAuthorized()) {
            return
        }

        // Success needs both the flag and non-null data; any other outcome reaches the presenter
        // as an error, with UnknownReason when the worker gave none.
        this.fetchCurrentProfessionalWithRegion { success, data, error ->
            if (data != null && success) {
                this.presenter.presentFetchedProfile(Response(data.professional, data.company))
            } else {
                this.presenter.presentFetchedProfile(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchUnreadChatCount() {
        // Only a successful call with a count reaches the presenter; the error is ignored.
        chatWorker.fetchUnreadCount { success, unreadCount, _ ->
            if (success && unreadCount != null) {
                presenter.presentFetchedUnreadChatCount(AppChatModels.FetchedUnreadResponse(unreadCount))
            }
        }
    }

    /**
     * The number of jobs stored on the device, over every group.
     */
    override fun fetchJobsCount(): Int {
        // Sums every JobGroup's count, a null count adding 0; for example, groups counting 3, null
        // and 2 give 5.
        return JobGroup.values().sumOf { jobsWorker.count(it) ?: 0 }
    }

    override fun fetchProfileSummary(viewModel: ProfileViewModel) {
        // Summary first, then the rank tier: the view model is presented only after both succeed.
        // For example, ones_count 12 and zeros_count 3 set lifeTimeTotalCount to 15, and a missing
        // all_time_ratings gives 0.
        this.proStatsWorker.fetchProSummary(viewModel.uid) { success, proSummary, error ->
            if (success && proSummary != null) {
                // Lifetime total is ones plus zeros, a missing count adding nothing.
                viewModel.lifeTimeTotalCount = (proSummary.all_time_ratings?.ones_count ?: 0) +
                        (proSummary.all_time_ratings?.zeros_count ?: 0)

                // The inner success and error shadow the outer ones, so a failure here reports the
                // tier call's own error.
                this.proStatsWorker.fetchProRankTier(viewModel.uid) { success, proRankTier, error ->
                    if (success && proRankTier != null) {
                        viewModel.tier = proRankTier.tier
                        this.presenter.presentFetchedRankTier(viewModel)
                    } else {
                        this.presenter.presentFetchedRankTier(error ?: DataError.UnknownReason(null))
                    }
                }
            } else {
                this.presenter.presentFetchedRankTier(error ?: DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Tells whether the company's services include quoted ones and ones that are not quoted.
     */
    override fun fetchServiceTypeInfo(serviceIDs: List<Int>) {
        servicesWorker.fetchRegionalService(serviceIDs) { success, services, _ ->
            if (success && services != null) {
                // Both flags come from one list: quoted values true and false give (true, true),
                // all quoted give (false, true), and an empty list gives (false, false).
                presenter.presentFetchedServiceTypeInfo(services.any { !it.quoted }, services.any { it.quoted })
            }
        }
    }
}
