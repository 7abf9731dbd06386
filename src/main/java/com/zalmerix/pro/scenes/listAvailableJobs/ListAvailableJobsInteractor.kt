/*
 * Reads the stored user UID only to check that one exists before subscribing. Without it, the
 * presenter gets DataError.NonExistent and no subscription starts. Worker callbacks become the
 * presenter's success or error calls, and a missing error becomes DataError.UnknownReason(null).
 */
package com.zalmerix.pro.scenes.listAvailableJobs

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsBusinessLogic
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsPresentable

/**
 * Subscribes to the available jobs and declines jobs; every result or error goes to the presenter.
 */
class ListAvailableJobsInteractor(
    val presenter: ListAvailableJobsPresentable,
    val jobsWorker: JobsWorkerType,
    val preferencesWorker: PreferencesWorkerType
) : ListAvailableJobsBusinessLogic {

    /**
     * Returns the worker's token for the caller to keep, or null when no user UID is stored.
     */
    override fun subscribeAvailableJobs(): SubscriptionToken? {
        val userUID: String? = preferencesWorker.get(DefaultsKeys.userUID)
        return if (userUID == null) {
            presenter.presentFetchedAvailableJobs(DataError.NonExistent)
            null
        } else {
            jobsWorker.subscribeAvailableJobs { success, response, error ->
                if (response != null && success) {
                    presenter.presentFetchedAvailableJobs(
                        ListAvailableJobsModels.AvailableJobsResponse(response))
                } else {
                    presenter.presentFetchedAvailableJobs(error ?: DataError.UnknownReason(null))
                }
            }
        }
    }

    override fun declineJob(request: JobModels.DeclineRequest) {
        // The worker's response body is ignored; only success is passed on.
        jobsWorker.decline(request) { success, _, error ->
            if (success) {
                presenter.presentDeclinedJob()
            } else {
                presenter.presentDeclinedJob(error ?: DataError.UnknownReason(null))
            }
        }
    }
}
