/*
 * Receives the formatted job list and a bare confirmation of a decline, on top of the app's shared
 * display contract.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ListAvailableJobsDisplayable : AppDisplayable {
    fun displayFetchedAvailableJobs(viewModel: ListAvailableJobsModels.ViewModel)
    fun displayDeclinedJob()
}
