/*
 * Resolves a slug to a job id by checking the JobRealmObject table first and falling back to
 * AvailableJobRealmObject, and returns the id as a Bolts task completed during call. A slug found
 * in neither table fails the task with DataError.NonExistent, and a database exception fails it
 * with DataError.DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import io.realm.Realm
import java.util.concurrent.Callable

class FetchJobBySlugCallable(private val slug: String) : Callable<Task<Int>> {

    override fun call(): Task<Int> {
        val taskCompletionSource = TaskCompletionSource<Int>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            val realmObject = realm.where(JobRealmObject::class.java).equalTo("slug", slug).findFirst()
            val realmAvailableObject = realm.where(AvailableJobRealmObject::class.java).equalTo("slug", slug).findFirst()

            if (realmObject == null && realmAvailableObject == null) {
                taskCompletionSource.setError(DataError.NonExistent)
            } else {
                if (realmObject != null) {
                    taskCompletionSource.setResult(realmObject.id)
                }
                // The realmObject == null check keeps this branch exclusive of the one above, so
                // the result is set only once, as Bolts requires; a slug present in both tables
                // yields the JobRealmObject id.
                if (realmObject == null && realmAvailableObject != null) {
                    taskCompletionSource.setResult(realmAvailableObject.id)
                }
            }
        } catch (e: Exception) {
            val error = DataError.DatabaseFailure(e)
            LogHelper.e(null, "Database error occurred while retrieving Integer: ${e.localizedMessage}.")
            taskCompletionSource.setError(error)
        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
