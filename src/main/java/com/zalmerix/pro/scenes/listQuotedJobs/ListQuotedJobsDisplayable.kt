/*
 * Results pushed to the quoted-jobs screen, added on top of the accepted-jobs display contract.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsDisplayable

interface ListQuotedJobsDisplayable : ListAcceptedJobsDisplayable{
    fun displayFetchedQuotedJobs(viewModel: ListQuotedJobsModels.ViewModel)
    fun displayFetchedSearchedJobs(viewModel: ListQuotedJobsModels.ViewModel)
}
