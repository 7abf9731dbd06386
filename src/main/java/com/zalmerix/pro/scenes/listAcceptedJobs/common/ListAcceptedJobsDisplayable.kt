/*
 * Declares what a view listing accepted jobs must do: show fetched or searched job sections, run a
 * search query and reset the list.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ListAcceptedJobsDisplayable : AppDisplayable {
    fun displayFetchedAcceptedJobs(viewModel: ListAcceptedJobsModels.ViewModel)
    fun displayFetchedSearchedJobs(viewModel: ListAcceptedJobsModels.ViewModel)
    fun searchJobs(query : String)
    fun resetList()
}
