/*
 * Declares the presenter callbacks the interactor calls, each with one overload for a Response and
 * one for a DataError.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import com.zalmerix.jiffycore.sources.errors.DataError

interface ListQuotedJobsPresentable {
    fun presentFetchedQuotedJobs(response: ListQuotedJobsModels.Response)
    fun presentFetchedQuotedJobs(error: DataError)

    fun presentFetchedSearchedJobs(response: ListQuotedJobsModels.Response)
    fun presentFetchedSearchedJobs(error: DataError)
}
