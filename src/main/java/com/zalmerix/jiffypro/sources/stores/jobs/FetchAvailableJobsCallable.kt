/*
 * Reads every stored available job, newest updatedAt first, converts each through expanded and
 * returns the list as a Bolts task completed before call returns. The query has no filter, so an
 * empty table gives a successful empty list. Any exception becomes DataError.DatabaseFailure on
 * the task.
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

class FetchAvailableJobsCallable : Callable<Task<List<ExpandedAvailableJobType>>> {

    override fun call(): Task<List<ExpandedAvailableJobType>> {
        val taskCompletionSource = TaskCompletionSource<List<ExpandedAvailableJobType>>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            val realmObjects = realm.where(AvailableJobRealmObject::class.java).findAll().sort("updatedAt", Sort.DESCENDING)
            val availableJobs = arrayListOf<ExpandedAvailableJobType>()
            for (realmObject in realmObjects) {
                // Rows whose expanded conversion is null are left out rather than failing the
                // whole fetch.
                availableJobs.add(realmObject.expanded(realm) ?: continue)
            }
            taskCompletionSource.setResult(availableJobs)
        } catch (e: Exception) {
            val error = DataError.DatabaseFailure(e)
            LogHelper.e(null, "Database error occurred while retrieving List: ${e.localizedMessage}.")
            taskCompletionSource.setError(error)
        } finally {
            // Releases the instance whether the query succeeded or threw; realm is still null here
            // only if opening it failed.
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
