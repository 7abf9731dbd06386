/*
 * Follows the same flow as the available-job fetch, but for regular jobs. It does one Realm lookup
 * by id, expands the job while the instance is open, and returns a completed Bolts task, ending
 * with NonExistent on a miss or DatabaseFailure on an exception.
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

internal class FetchJobCallable(private val id: Int) : Callable<Task<ExpandedJobType?>> {

    override fun call(): Task<ExpandedJobType?> {
        val source = TaskCompletionSource<ExpandedJobType?>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            // An id with no matching JobRealmObject yields null here and takes the NonExistent
            // branch below.
            val job = realm.where(JobRealmObject::class.java).equalTo("id", id)
                .findFirst()
            when (job) {
                null -> source.setError(DataError.NonExistent)
                else -> source.setResult(job.expanded(realm))
            }
        } catch (exception: Exception) {
            LogHelper.e(message = "Database error occurred while retrieving ExpandedJobType: ${exception.localizedMessage}.")
            source.setError(DataError.DatabaseFailure(exception))
        } finally {
            // Runs on every path, including when getDefaultInstance itself threw and realm is
            // still null.
            realm?.close()
        }

        return source.task
    }
}
