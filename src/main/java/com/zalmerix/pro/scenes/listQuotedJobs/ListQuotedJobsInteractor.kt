/*
 * Turns list and search requests into calls on the jobs worker, first reading the user ID from
 * preferences and sending NonExistent to the presenter when it is missing. Each worker callback
 * becomes either a Response holding that ID and the jobs, or the worker's error, with
 * UnknownReason(null) when the worker gives none. fetchPendingJob chains into fetchQuotedJobs for
 * the Pending group, so the presenter gets a refreshed list rather than the single job.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

class ListQuotedJobsInteractor(
    val presenter: ListQuotedJobsPresentable,
    val jobsWorker: JobsWorkerType,
    val preferencesWorker: PreferencesWorkerType
) : ListQuotedJobsBusinessLogic {

    override fun fetchQuotedJobs(request: ListQuotedJobsModels.Request) {
        // The ID check comes before any worker call, so without an ID no request is made.
        val proID: Int? = preferencesWorker.get(DefaultsKeys.userID)
        if (proID == null) {
            presenter.presentFetchedQuotedJobs(DataError.NonExistent)
            return
        }

        val jobGroup = request.jobGroup

        // Jobs are presented only when success is true and the list is non-null; a success with a
        // null list still falls through to the error branch.
        jobsWorker.fetchNonArchived(
            jobGroup
        ) { success: Boolean, jobs: List<ExpandedJobType>?, error: DataError? ->

            if (jobs != null && success) {
                presenter.presentFetchedQuotedJobs(
                    ListQuotedJobsModels.Response(
                        proID,
                        jobs
                    )
                )
            } else {
                presenter.presentFetchedQuotedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchPendingJob(jobId: Int) {
        // A jobId of -1 returns without any worker or presenter call.
        if (jobId == -1) {
            return
        }
        // The ID is only checked here; fetchQuotedJobs reads it again.
        val proID: Int? = preferencesWorker.get(DefaultsKeys.userID)
        if (proID == null) {
            presenter.presentFetchedQuotedJobs(DataError.NonExistent)
            return
        }

        jobsWorker.fetch(
            jobId
        ) { success: Boolean, job: ExpandedJobType?, error: DataError? ->

            if (job != null && success) {
                // The fetched job is discarded; success instead re-fetches the Pending group, so a
                // second worker call produces the presenter update.
                fetchQuotedJobs(
                    ListQuotedJobsModels.Request(
                        jobGroup = JobGroup.Pending
                    )
                )
            } else {
                presenter.presentFetchedQuotedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun searchJobs(request: ListQuotedJobsModels.SearchRequest) {
        val proID: Int? = preferencesWorker.get(DefaultsKeys.userID)
        if (proID == null) {
            presenter.presentFetchedSearchedJobs(DataError.NonExistent)
            return
        }

        // The search result is a map keyed by job group.
        jobsWorker.search(
            request.query
        ) { success: Boolean, jobs: Map<JobGroup, List<ExpandedJobType>>?, error: DataError? ->

            if (jobs != null && success) {

                //filter by job group
                val jobs = jobs.filter { request.jobGroup == it.key }
                // Only the entry whose key equals request.jobGroup survives, so flatten gives that
                // group's jobs, or an empty list if it is absent; e.g. keys Pending and Archived
                // with jobGroup Pending give just the Pending list.
                presenter.presentFetchedSearchedJobs(
                    ListQuotedJobsModels.Response(
                        proID,
                        jobs.values.flatten()
                    )
                )
            } else {
                presenter.presentFetchedSearchedJobs(error ?: DataError.UnknownReason(null))
            }
        }
    }
}
