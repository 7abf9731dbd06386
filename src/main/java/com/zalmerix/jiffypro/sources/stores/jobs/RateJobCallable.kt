/*
 * Stores a rating on an existing job: it looks up the JobRealmObject by request.jobID and, if one
 * exists, writes the rating inside a Realm write transaction through RateJobTransaction. The
 * returned Bolts task is finished before call returns, with a null Void result on success.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import io.realm.Realm
import java.util.concurrent.Callable

class RateJobCallable(private val request: JobModels.RateRequest) : Callable<Task<Void>> {

    override fun call(): Task<Void> {
        val taskCompletionSource = TaskCompletionSource<Void>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            val jobObject = realm.where(JobRealmObject::class.java).equalTo("id", request.jobID).findFirst()

            if (jobObject == null) {
                taskCompletionSource.setError(DataError.NonExistent)
            } else {
                // executeTransaction runs synchronously and commits. If the transaction throws, it
                // cancels and rethrows, and the catch below then reports DatabaseFailure.
                realm.executeTransaction(RateJobTransaction(jobObject, request))
                taskCompletionSource.setResult(null)
            }
        } catch (e: Exception) {
            val error = DataError.DatabaseFailure(e)
            LogHelper.e(null, "Database error occurred while retrieving Void: ${e.localizedMessage}.")
            taskCompletionSource.setError(error)
        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
