/*
 * Screen-side callbacks that receive finished settings data: the profile view model, the option
 * list, and a rank tier result that arrives either as a view model or as a DataError.
 */
package com.zalmerix.pro.scenes.showSettings.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.common.cleanBase.AppDisplayable
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels

interface ShowSettingsDisplayable : AppDisplayable {
    fun displayFetchedProfile(viewModel: DashboardModels.ProfileViewModel)
    fun displayFetchedOptions(viewModel: ArrayList<ShowSettingsModels.OptionViewModel>)
    fun displayFetchedRankTier(viewModel: DashboardModels.ProfileViewModel)
    fun displayFetchedRankTier(error: DataError)
}
