package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.firebase.firestore.DocumentChange
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.JobsFirebaseStore.FireStoreJobInfo
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType

/**
 * Wraps an available-jobs callback. Local job infos that the server no longer lists, or that are
 * marked removed, are fetched again through the worker.
 */
internal class SubscribeAvailableJobsCallback (
    private val jobInfos: List<FireStoreJobInfo>,
    private val worker: JobsWorker,
    private val completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit
) : (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit {
    override fun invoke(success: Boolean, availableJobTypes: List<ExpandedAvailableJobType>?, error: DataError?) {
        // On failure or a null list the wrapped completion is called with the result as received.
        if (!success || availableJobTypes == null) {
            completion(success, availableJobTypes, error)
            return
        }
        // No error was encountered in fetching the jobs, start to verify we have all the local cache of
        // available jobs in sync with the server, if any single job is missing,
        // it will be fetched from the server
        val serverJobIds = availableJobTypes.map { jobModel -> jobModel.job.id }
        // Every job info must carry a non-null id; a null one throws here.
        val jobInfoIds = jobInfos.map { jobInfo -> jobInfo.id!! }

        // Ids held locally but absent from the server list, e.g. local {1, 2, 3} and server {1, 3}
        // give {2}.
        val missingJobIds = jobInfoIds.toSet().minus(serverJobIds.toSet())
        val missingJobs: MutableList<FireStoreJobInfo> =
            jobInfos.filter { jobInfo ->
                missingJobIds.contains(jobInfo.id)
                        || jobInfo.type == DocumentChange.Type.REMOVED
            } as MutableList<FireStoreJobInfo>
        // Completion can fire twice: once below with the server list, and again later with the
        // full cached list once the missing jobs have been handled.
        if (missingJobs.isNotEmpty()) {
            worker.handleJobsFromServer(missingJobs) { success1, _, _ ->
                // No error was encountered for retrieving the missing available jobs from the server
                if (success1) {
                    worker.cacheStore.fetchAvailableJobs { fromCache: Boolean, allJobs: List<ExpandedAvailableJobType>?, e: DataError? ->
                        if (!fromCache) return@fetchAvailableJobs
                        completion(true, allJobs, null)
                    }
                }
            }
        }
        // Complete for this round
        completion(true, availableJobTypes, null)
    }
}
