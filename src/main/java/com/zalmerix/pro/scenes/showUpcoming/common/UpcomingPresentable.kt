/*
 * Declares presenter callbacks, each fetch kind overloaded twice: once with its UpcomingModels
 * response, once with a DataError, so success and failure share one method name.
 */
package com.zalmerix.pro.scenes.showUpcoming.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface UpcomingPresentable {
    fun presentFetchedUnresolvedJobs(response: UpcomingModels.Response)
    fun presentFetchedUnresolvedJobs(error: DataError)
    fun presentFetchedActiveJobs(response: UpcomingModels.ActiveJobsResponse)
    fun presentFetchedActiveJobs(error: DataError)
    fun presentFetchedAvailableJobs(response: UpcomingModels.AvailableJobsResponse)
    fun presentFetchedAvailableJobs(error: DataError)
}
