package com.zalmerix.pro.scenes.listAvailableJobs.common

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels

interface ListAvailableJobsBusinessLogic {
    /**
     * Returns a token rather than jobs; results arrive later through the presenter. Null when
     * nothing was subscribed.
     */
    fun subscribeAvailableJobs(): SubscriptionToken?
    fun declineJob(request: JobModels.DeclineRequest)
}
