/*
 * Turns job-list requests from the scene into jobs-worker calls and passes each outcome to the
 * presenter, either as a Response with the stored user ID and the jobs or as a DataError. Each
 * method with a body first reads the user ID from preferences and stops with DataError.NonExistent
 * when it is absent, so no worker call runs without it. Results come back through callbacks. The
 * final call succeeds only when its flag is true and its payload is non-null; otherwise the
 * worker's error, or UnknownReason(null) if there is none, is presented. Several methods chain
 * calls, running a single-job or page fetch first and then reading and presenting a group list.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsBusinessLogic
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsPresentable

class ListAcceptedJobsInteractor (
    val presenter: ListAcceptedJobsPresentable,
    val jobsWorker: JobsWorkerType,
    val preferencesWorker: PreferencesWorkerType
): ListAcceptedJobsBusinessLogic {

    /**
     * The user ID is read before any worker call and goes into the Response, so the presenter gets
     * it together with the group map.
     */
    override fun fetchAcceptedJobs(request: ListAcceptedJobsModels.Request) {

        val proID = preferencesWorker.get(DefaultsKeys.userID) ?: run {
            presenter.presentFetchedAcceptedJobs(DataError.NonExistent)
            return
        }

        // The callback's map, keyed by job group, is passed on whole without filtering.
        jobsWorker.fetchNonArchived(request.jobGroup) { isSuccess, jobGroupMap, error ->

            if (jobGroupMap != null && isSuccess) {
                presenter.presentFetchedAcceptedJobs(
                    ListAcceptedJobsModels.Response(proID, jobGroupMap)
                )
            } else {
                presenter.presentFetchedAcceptedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchActiveJob(jobId: Int) {

        // -1 returns without presenting anything at all.
        if (jobId == -1) {
            return
        }

        preferencesWorker.get(DefaultsKeys.userID) ?: run {
            presenter.presentFetchedAcceptedJobs(DataError.NonExistent)
            return
        }

        // The fetched job only serves as a success check; on success the Active list is reloaded
        // through fetchAcceptedJobs, which reads the user ID again.
        jobsWorker.fetch(jobId) { isSuccess, job, error ->
            if (job != null && isSuccess) {
                fetchAcceptedJobs(ListAcceptedJobsModels.Request(JobGroup.Active))
            } else {
                presenter.presentFetchedAcceptedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchPendingJob(jobId: Int) {

        // As in fetchActiveJob, -1 returns silently.
        if (jobId == -1) {
            return
        }

        preferencesWorker.get(DefaultsKeys.userID) ?: run {
            presenter.presentFetchedAcceptedJobs(DataError.NonExistent)
            return
        }

        // Same flow as fetchActiveJob, except that the Pending list is reloaded.
        jobsWorker.fetch(jobId) { isSuccess, job, error ->
            if (job != null && isSuccess) {
                fetchAcceptedJobs(ListAcceptedJobsModels.Request(JobGroup.Pending))
            } else {
                presenter.presentFetchedAcceptedJobs(error ?: DataError.UnknownReason(null))
            }
        }

    }

    override fun fetchCompletedJobs(page: Int) {

        val proID = preferencesWorker.get(DefaultsKeys.userID) ?: run {
            presenter.presentFetchedAcceptedJobs(DataError.NonExistent)
            return
        }

        // This call's payload is ignored; only its flag decides whether the Completed group for
        // the same page is then read and presented.
        jobsWorker.fetchCompletedJobs(page) { isSuccess, _, error ->

            if (isSuccess) {

                jobsWorker.fetch(JobGroup.Completed, page) { isSuccess, jobs, error ->

                    if (jobs != null && isSuccess) {
                        presenter.presentFetchedAcceptedJobs(ListAcceptedJobsModels.Response(proID, jobs))
                    } else {
                        presenter.presentFetchedAcceptedJobs(error ?: DataError.UnknownReason(null))
                    }
                }
            } else {
                presenter.presentFetchedAcceptedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchArchivedJobs(page: Int) {
        val proID = preferencesWorker.get(DefaultsKeys.userID) ?: run {
            presenter.presentFetchedSearchedJobs(DataError.NonExistent)
            return
        }

        // As with completed jobs, this call's payload is discarded and only its flag gates the
        // follow-up read.
        jobsWorker.fetchArchivedJobs(page) {isSuccess,  _, error ->

            if (isSuccess) {

                jobsWorker.fetch(JobGroup.Pending) { isSuccess, jobs, error ->

                    if (jobs != null && isSuccess) {
                        presenter.presentFetchedArchivedJobs(ListAcceptedJobsModels.Response(proID, jobs))
                    } else {
                        presenter.presentFetchedAcceptedJobs(error ?: DataError.UnknownReason(null))
                    }
                }
            } else {
                presenter.presentFetchedAcceptedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchPastJobs(userID: String, page: Int) {
        val proID = preferencesWorker.get(DefaultsKeys.userID) ?: run {
            presenter.presentFetchedSearchedJobs(DataError.NonExistent)
            return
        }

        // Jobs of the given userID are fetched, while the Response still carries the stored user
        // ID read above.
        jobsWorker.fetchPastJobsOfUser(userID, page) {isSuccess, jobs, error ->

            if (jobs != null && isSuccess) {
                presenter.presentFetchedPastJobs(ListAcceptedJobsModels.Response(proID, jobs))
            } else {
                presenter.presentFetchedSearchedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun searchJobs(request: ListAcceptedJobsModels.SearchRequest) {

        val proID = preferencesWorker.get(DefaultsKeys.userID) ?: run {
            presenter.presentFetchedSearchedJobs(DataError.NonExistent)
            return
        }

        jobsWorker.search(request.query) { isSuccess, jobGroupMap, error ->

            if (jobGroupMap != null && isSuccess) {

                // Keeps only the entries whose key equals the requested group, then flattens them
                // into one list. For example, a map holding Active and Pending lists with a
                // request for Pending yields just the Pending jobs, or an empty list if that key
                // is absent.
                val filteredMap = mutableMapOf<JobGroup, List<ExpandedJobType>>()

                for ((group, jobs) in jobGroupMap) {
                    if (request.jobGroup == group) {
                        filteredMap[group] = jobs
                    }
                }

                val values = filteredMap.entries
                var transformed = mutableListOf<ExpandedJobType>()

                for ((_, jobs) in values) {
                    transformed.addAll(jobs)
                }

                presenter.presentFetchedSearchedJobs(ListAcceptedJobsModels.Response(proID, transformed))
            } else {
                presenter.presentFetchedSearchedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun searchArchivedJobs(request: ListAcceptedJobsModels.SearchRequest) {

    }
}
