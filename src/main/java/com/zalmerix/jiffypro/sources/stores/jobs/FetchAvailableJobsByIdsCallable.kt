/*
 * Loads the stored available jobs whose id appears in jobIDs, newest updatedAt first, and converts
 * each one through expanded. It returns them as a Bolts task that is already finished when call
 * returns. All work runs synchronously on the calling thread, and any exception ends up on the
 * task as DataError.DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import io.realm.Realm
import io.realm.Sort
import java.util.concurrent.Callable

class FetchAvailableJobsByIdsCallable(private val jobIDs: List<Int>) : Callable<Task<List<ExpandedAvailableJobType>>> {

    override fun call(): Task<List<ExpandedAvailableJobType>> {
        val taskCompletionSource = TaskCompletionSource<List<ExpandedAvailableJobType>>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            // in is backticked because it is a Kotlin keyword; ids with no stored row simply drop
            // out, so the list can be shorter than jobIDs.
            val realmObjects = realm.where(AvailableJobRealmObject::class.java).`in`("id", jobIDs.toTypedArray()).findAll().sort("updatedAt", Sort.DESCENDING)
            val availableJobs = arrayListOf<ExpandedAvailableJobType>()
            for (realmObject in realmObjects) {
                // A null from expanded skips that row without disturbing the sort order of the
                // rest.
                availableJobs.add(realmObject.expanded(realm) ?: continue)
            }
            taskCompletionSource.setResult(availableJobs)
        } catch (e: Exception) {
            val error = DataError.DatabaseFailure(e)
            LogHelper.e(null, "Database error occurred while retrieving List: ${e.localizedMessage}.")
            taskCompletionSource.setError(error)
        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
