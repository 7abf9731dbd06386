/*
 * Loads the jobs for a professional's upcoming screen and passes each result or error to the
 * presenter. Most methods read from the jobs worker through a callback and end in one presenter
 * call. On success, fetchSingleActiveJob instead reruns the unresolved and active fetches. The
 * professional's ID or UID comes from preferences, and when it is missing the presenter gets
 * DataError.NonExistent through its available-jobs call. A failed callback with no error object is
 * reported as DataError.UnknownReason(null).
 */
package com.zalmerix.pro.scenes.showUpcoming

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.startOfDay
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingBusinessLogic
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingPresentable
import java.util.Date

/**
 * Concrete implementation of upcoming BusinessLogic component.
 *
 * This interactor module is responsible for executing a specific set of business rules and logic
 * which satisfies the needs of the App. These business rules and logic should be segregated so that
 * they match specific User Stories and function as standalone processes.
 */
class UpcomingInteractor(
    val presenter: UpcomingPresentable,
    val jobsWorker: JobsWorkerType,
    val preferencesWorker: PreferencesWorkerType
) : UpcomingBusinessLogic {

    override fun fetchUnresolvedJobs() {
        // Fetch all active jobs.
        this@UpcomingInteractor.jobsWorker.fetch(JobGroup.Active) {
                success, response, error ->
            if (response != null && success) {
                // Keep only jobs scheduled before today; jobs without an ETA count as today.
                val filteredJobs = response.filter {
                    // The fallback is the current moment, not a day start, so it is never before
                    // today's start and ETA-less jobs are always dropped.
                    val eta = it.job.eta?.startOfDay() ?: Date()
                    // Comparing day starts means a job due at any hour yesterday passes, while one
                    // due at 00:01 today does not.
                    eta < Date().startOfDay()
                }
                this@UpcomingInteractor.presenter.presentFetchedUnresolvedJobs(
                    UpcomingModels.Response(filteredJobs))
            } else {
                this@UpcomingInteractor.presenter.presentFetchedUnresolvedJobs(
                    error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchActiveJobs(request: UpcomingModels.ActiveJobsRequest) {
        val professionalID: Int? =
            this@UpcomingInteractor.preferencesWorker.get(DefaultsKeys.userID)
        // A missing user ID is reported through the available-jobs presenter call, not the
        // active-jobs one.
        if (professionalID == null) {
            this@UpcomingInteractor.presenter.presentFetchedAvailableJobs(DataError.NonExistent)
        } else {
            this@UpcomingInteractor.jobsWorker.fetchNonArchived(arrayListOf(
                JobGroup.Pending, JobGroup.Active)) { success, response, error ->
                if (response != null && success) {
                    // Collect all jobs from the map, drop pending jobs without this professional's
                    // quote and keep only jobs due today.
                    val list = arrayListOf<ExpandedJobType>()
                    // A job listed under both groups is added twice here and is only reduced to
                    // one copy by distinctBy at the end.
                    for (jobList in response) list.addAll(jobList.value)
                    // Result order follows the map's iteration order, and distinctBy keeps the
                    // first job seen for each id.
                    val filtered = list.asSequence()
                        .filterNot {
                            // A pending job survives only if one of its quotes carries this
                            // professional's ID, while active jobs pass regardless of quotes.
                            it.job.group == JobGroup.Pending &&
                                !it.quotes.any { it.quote.professionalID == professionalID }
                        }.filter {
                            val currDay = Date().startOfDay()
                            // Date(0) is compared unchanged, so a missing job ETA does not match
                            // today and the check falls through to the quote ETA.
                            val jobDay = it.job.eta?.startOfDay() ?: Date(0)
                            if (jobDay == currDay) {
                                true
                            } else {
                                val quote =
                                    it.quotes.find { it.quote.professionalID == professionalID }
                                val eta = quote?.quote?.eta?.startOfDay() ?: Date(0)
                                eta == currDay
                            }
                        }
                        .distinctBy { it.job.id }.toList()
                    // request.date is passed through unchanged, and the filtering above uses the
                    // current clock rather than it.
                    this@UpcomingInteractor.presenter.presentFetchedActiveJobs(
                        UpcomingModels.ActiveJobsResponse(filtered, request.date))
                } else {
                    this@UpcomingInteractor.presenter.presentFetchedActiveJobs(
                        error ?: DataError.UnknownReason(null))
                }
            }
        }
    }

    override fun fetchSingleActiveJob(jobId: Int) {
        // An id of -1 returns without any presenter call.
        if (jobId == -1) return
        val professionalID: Int? =
            this@UpcomingInteractor.preferencesWorker.get(DefaultsKeys.userID)
        if (professionalID == null) {
            this@UpcomingInteractor.presenter.presentFetchedAvailableJobs(DataError.NonExistent)
        } else {
            // The fetched job itself is not forwarded, and success only triggers a reload of both
            // lists.
            this@UpcomingInteractor.jobsWorker.fetch(jobId) {
                    success, response, error ->
                if (response != null && success) {
                    // Each of these two calls makes its own presenter call, in whatever order
                    // their callbacks complete.
                    this@UpcomingInteractor.fetchUnresolvedJobs()
                    this@UpcomingInteractor.fetchActiveJobs(
                        UpcomingModels.ActiveJobsRequest(Date()))
                } else {
                    this@UpcomingInteractor.presenter.presentFetchedAvailableJobs(
                        error ?: DataError.UnknownReason(null))
                }
            }
        }
    }

    /**
     * Returns the worker's subscription token, or null when no UID is stored, after reporting
     * NonExistent.
     */
    override fun subscribeAvailableJobs(): SubscriptionToken? {
        val userUID: String? =
            this@UpcomingInteractor.preferencesWorker.get(DefaultsKeys.userUID)
        return if (userUID == null) {
            this@UpcomingInteractor.presenter.presentFetchedAvailableJobs(DataError.NonExistent)
            null
        } else {
            // Each response the subscription delivers is forwarded to the presenter as it arrives.
            this@UpcomingInteractor.jobsWorker.subscribeAvailableJobs {
                    success, response, error ->
                if (response != null && success) {
                    this@UpcomingInteractor.presenter.presentFetchedAvailableJobs(
                        UpcomingModels.AvailableJobsResponse(
                            response as MutableList<ExpandedAvailableJobType>))
                } else {
                    this@UpcomingInteractor.presenter.presentFetchedAvailableJobs(
                        error ?: DataError.UnknownReason(null))
                }
            }
        }
    }
}
