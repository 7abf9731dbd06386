/*
 * Declares one display method per job list, each taking its matching view model type from
 * UpcomingModels, on top of AppDisplayable.
 */
package com.zalmerix.pro.scenes.showUpcoming.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface UpcomingDisplayable: AppDisplayable {
    fun displayFetchedActiveJobs(viewModel: UpcomingModels.ActiveJobsViewModel)
    fun displayFetchedUnresolvedJobs(viewModel: UpcomingModels.UnresolvedJobsViewModel)
    fun displayFetchedAvailableJobs(viewModel: UpcomingModels.AvailableJobsViewModel)
}
