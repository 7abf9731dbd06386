/*
 * Finds the JobRealmObject with the given slug, converts it through expanded while the Realm is
 * still open, and returns it as a Bolts task finished during call. A missing slug fails the task
 * with DataError.NonExistent, and a thrown exception fails it with DataError.DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import io.realm.Realm
import java.util.concurrent.Callable

class FetchJobModelBySlugCallable(private val slug: String) : Callable<Task<ExpandedJobType>> {

    override fun call(): Task<ExpandedJobType> {
        val taskCompletionSource = TaskCompletionSource<ExpandedJobType>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            val realmObject = realm.where(JobRealmObject::class.java).equalTo("slug", slug).findFirst()

            if (realmObject == null) {
                taskCompletionSource.setError(DataError.NonExistent)
                // Returning from inside try still runs the finally block, so the Realm is closed
                // on this path too.
                return taskCompletionSource.task
            }

            // Conversion runs here, before the finally block closes the Realm that is passed in.
            val job = realmObject.expanded(realm)

            taskCompletionSource.setResult(job)
        } catch (e: Exception) {
            val error = DataError.DatabaseFailure(e)
            LogHelper.e(null, "Database error occurred while retrieving ExpandedJobType: ${e.localizedMessage}.")
            taskCompletionSource.setError(error)
        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
