/*
 * Loads job data through the jobs worker and reports each result to the presenter with one call.
 * `fetchTabs` needs a stored user ID and reports whether any pending job holds that user's quote.
 * `fetchJobIdBySlug` turns a slug into a numeric job ID. Both callbacks send failures to the same
 * presenter methods as successes, with a fallback value in place of missing data.
 */
package com.zalmerix.pro.scenes.jobs

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.pro.scenes.jobs.common.JobsBusinessLogic
import com.zalmerix.pro.scenes.jobs.common.JobsModels
import com.zalmerix.pro.scenes.jobs.common.JobsPresentable

/** The logic of the scene */
class JobsInteractor(val presenter: JobsPresentable,
                     val preferencesWorker: PreferencesWorkerType,
                     val jobsWorker: JobsWorkerType) : JobsBusinessLogic {

    override fun fetchTabs() {
        // If no user ID is stored, the method returns at once and the presenter is never called.
        val userId = preferencesWorker.get(DefaultsKeys.userID) ?: return

        // The response flags whether any pending job already holds a quote from this professional
        jobsWorker.fetchNonArchived(JobGroup.Pending) { success: Boolean, jobs: List<ExpandedJobType>?, error: DataError? ->
            if (jobs != null && success) {
                // For example, if one pending job has a quote whose `professionalID` equals
                // `userId`, the flag is true. Jobs with no quotes never set it.
                presenter.presentFetchedTabs(JobsModels.Response(jobs.any { job ->
                    job.quotes.any { it.quote.professionalID == userId } }))

            } else {
                // A failure that carries no error object is still reported, as an unknown-reason
                // error.
                presenter.presentFetchedTabs(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchJobIdBySlug(jobSlug: String) {
        // A failed lookup or a null ID is reported as ID 0, so the presenter receives no error for
        // this call.
        jobsWorker.fetchJobIdBySlug(jobSlug) { success, id, _ ->
            if (id != null && success) presenter.presentFetchedJobId(id)
            else presenter.presentFetchedJobId(0)

        }
    }
}
