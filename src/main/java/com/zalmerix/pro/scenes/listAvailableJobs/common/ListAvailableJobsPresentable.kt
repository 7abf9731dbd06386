/*
 * Each outcome, fetching jobs or declining one, has two overloads: one for success and one that
 * takes a DataError.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ListAvailableJobsPresentable {
    fun presentFetchedAvailableJobs(error: DataError)
    fun presentFetchedAvailableJobs(response: ListAvailableJobsModels.AvailableJobsResponse)
    fun presentDeclinedJob()
    fun presentDeclinedJob(error: DataError)
}
