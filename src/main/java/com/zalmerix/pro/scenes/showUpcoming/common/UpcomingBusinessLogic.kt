/*
 * Declares job fetch operations that return nothing; only subscribeAvailableJobs returns a value,
 * a token that may be null.
 */
package com.zalmerix.pro.scenes.showUpcoming.common

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken

interface UpcomingBusinessLogic {
    fun subscribeAvailableJobs(): SubscriptionToken?
    fun fetchUnresolvedJobs()
    fun fetchSingleActiveJob(jobId: Int)
    fun fetchActiveJobs(request: UpcomingModels.ActiveJobsRequest)
}
