package com.zalmerix.pro.scenes.showDashboard.common

/**
 * Dashboard actions. fetchJobsCount answers at once from the local jobs; the others report
 * through the presenter.
 */
interface DashboardBusinessLogic {
    fun fetchProfile()
    fun fetchUnreadChatCount()
    fun fetchJobsCount(): Int
    fun fetchProfileSummary(viewModel: DashboardModels.ProfileViewModel)
    fun fetchServiceTypeInfo(serviceIDs: List<Int>)
}
