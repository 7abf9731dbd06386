/*
 * Drives the settings screen: it builds a fixed menu of four options, hides Logout for users who
 * are not authorized, and loads the signed-in professional's profile and rating stats. Every
 * result or error goes to the presenter, and a missing error becomes
 * DataError.UnknownReason(null). Profile loading uses fetchCurrentProfessionalWithRegion from
 * ProfessionalRegionWorkerType, whose worker properties are met by the overridden constructor
 * vars. fetchProfileSummary runs two calls in a chain, summary first and then rank tier, and fills
 * in the caller's view model before presenting it.
 */
package com.zalmerix.pro.scenes.showSettings

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.protocol.ProfessionalRegionWorkerType
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsWorker
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.ProfileViewModel
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsBusinessLogic
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.OptionType
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.OptionViewModel
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.Response
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsPresentable

class ShowSettingsInteractor(val presenter: ShowSettingsPresentable,
                             val authenticationWorker: AuthenticationWorkerType,
                             override var professionalsWorker: ProfessionalsWorkerType,
                             val proStatsWorker: ProStatsWorker,
                             override var regionsWorker: RegionsWorkerType,
                             override var companyWorker: CompanyWorkerType): ShowSettingsBusinessLogic, ProfessionalRegionWorkerType {


    /**
     * Built once per instance, so the option titles are resolved when the interactor is created.
     * fetchOptions filters into a new list and never changes this one.
     */
    val data = makeOptionViewModel()

    override fun fetchOptions() {
        // Starts from the full list each time, so Logout reappears once the user is authorized.
        var tempData = data
        if (!authenticationWorker.isAuthorized()){
            // For example, an unauthorized user gets three options: Details, Notifications and
            // Contact.
            tempData = tempData.filter { it.type != OptionType.Logout }.toCollection(arrayListOf())
        }
        this.presenter.presentFetchedOptions(tempData)
    }

    override fun fetchProfile() {

        if (!authenticationWorker.isAuthorized()){
            // An unauthorized user gets no presenter call at all, neither a profile nor an error.
            return
        }

        this.fetchCurrentProfessionalWithRegion { success, data, error ->
            if (data != null && success){
                val response = Response(data.professional, data.company)
                this.presenter.presentFetchedProfile(response)
            } else {
                this.presenter.presentFetchedProfile(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchProfileSummary(viewModel: ProfileViewModel) {

        this.proStatsWorker.fetchProSummary(viewModel.uid) { success, proSummary, error ->
            if (success && proSummary != null){
                // Sums the ones and zeros counts, and a missing all_time_ratings or null count
                // adds nothing. For example, 12 ones and 3 zeros give 15.
                var totalRatings = 0
                proSummary.all_time_ratings?.ones_count?.let {
                    totalRatings += it
                }
                proSummary.all_time_ratings?.zeros_count?.let {
                    totalRatings += it
                }

                viewModel.lifeTimeTotalCount = totalRatings

                // Runs only after the summary succeeds. The lambda's success and error shadow the
                // outer ones, so only the tier call's values are used inside it.
                this.proStatsWorker.fetchProRankTier(viewModel.uid) { success, proRankTier, error ->
                    if (success && proRankTier != null){
                        viewModel.tier = proRankTier.tier
                        this.presenter.presentFetchedRankTier(viewModel)
                    } else {
                        this.presenter.presentFetchedRankTier(error ?: DataError.UnknownReason(null))
                    }
                }

            } else {
                // A summary failure is also reported as a rank-tier error, so the view gets
                // exactly one rank-tier callback whichever call fails.
                this.presenter.presentFetchedRankTier(error ?: DataError.UnknownReason(null))
            }

        }
    }

    override fun logout() {
        // The presenter is not notified, so any screen update after logout must come from
        // elsewhere.
        this.authenticationWorker.logout()
    }

    companion object {
        /**
         * List order is the menu order, with Logout last. fetchOptions removes entries by
         * OptionType, not by position.
         */
        fun makeOptionViewModel(): ArrayList<OptionViewModel> {
            return arrayListOf(
                    OptionViewModel(
                            OptionType.Details,
                            getString(R.string.profile_details_menu_title),
                            R.drawable.profile_details
                    ),
                    OptionViewModel(
                            OptionType.Notifications,
                            getString(R.string.profile_notifications_menu_title),
                            R.drawable.notifications
                    ),
                    OptionViewModel(
                            OptionType.Contact,
                            getString(R.string.profile_contact_menu_title),
                            R.drawable.contact_us
                    ),
                    OptionViewModel(
                            OptionType.Logout,
                            getString(R.string.profile_logout_menu_title),
                            R.drawable.logout
                    )
            )
        }
    }

}
