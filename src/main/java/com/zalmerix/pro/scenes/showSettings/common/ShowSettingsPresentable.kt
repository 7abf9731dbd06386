/*
 * Presenter side of the settings flow: the logic layer hands it a profile Response or DataError,
 * option rows, or a rank tier result, each to be turned into a call on the display.
 */
package com.zalmerix.pro.scenes.showSettings.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels

interface ShowSettingsPresentable {
    fun presentFetchedProfile(response: ShowSettingsModels.Response)
    fun presentFetchedProfile(error: DataError)
    fun presentFetchedOptions(viewModel: ArrayList<ShowSettingsModels.OptionViewModel>)
    fun presentFetchedRankTier(viewModel: DashboardModels.ProfileViewModel)
    fun presentFetchedRankTier(error: DataError)
}
