/*
 * Requests the settings screen makes of its logic layer: profile, profile summary, logout and
 * options.
 */
package com.zalmerix.pro.scenes.showSettings.common

import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels

interface ShowSettingsBusinessLogic {
    fun fetchProfile()
    fun fetchProfileSummary(request: DashboardModels.ProfileViewModel)
    fun logout()
    fun fetchOptions()
}
