/*
 * Declares the presenter calls that turn job responses into display output. Accepted, archived,
 * past and searched results each have their own call, and failures arrive as DataError for
 * accepted and searched jobs only.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ListAcceptedJobsPresentable {
    fun presentFetchedAcceptedJobs(response:  ListAcceptedJobsModels.Response)
    fun presentFetchedAcceptedJobs(error: DataError)
    fun presentFetchedArchivedJobs(response:  ListAcceptedJobsModels.Response)
    fun presentFetchedPastJobs(response: ListAcceptedJobsModels.Response)
    fun presentFetchedSearchedJobs(response:  ListAcceptedJobsModels.Response)
    fun presentFetchedSearchedJobs(error: DataError)
}
