/*
 * Stores a job payload with its quotes, receipts, address and user in the default Realm, then
 * returns the stored job expanded in an already-completed Bolts task. The query and the expansion
 * run after the transaction commits and before finally closes the Realm.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import io.realm.Realm
import java.util.concurrent.Callable

class JobsRealmStoreCreateOrUpdateCallable(private val request: JobPayload) :
    Callable<Task<ExpandedJobType>> {

    override fun call(): Task<ExpandedJobType> {
        val taskCompletionSource = TaskCompletionSource<ExpandedJobType>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // Create or update jobs
            realm.executeTransaction(JobsRealmStoreCreateOrUpdateTransaction(realm, request))
            val job = realm.where(JobRealmObject::class.java)
                .equalTo("id", request.job.id).findFirst()

            // A missing row after the write fails the task with DataError.NonExistent; the early
            // return still runs the finally block.
            if (job == null) {
                taskCompletionSource.setError(DataError.NonExistent)
                return taskCompletionSource.task
            }

            // Expansion reads from the open Realm, so it must stay before the close in finally.
            taskCompletionSource.setResult((job as JobType).expanded(realm))

        } catch (exception: Exception) {
            // The subject equals DataError::class.java, so the first branch matches and the task
            // fails with DataError.DatabaseFailure wrapping the exception.
            val error = when (DataError::class.java as Any) {
                DataError::class.java -> DataError.DatabaseFailure(exception)
                PaymentError::class.java -> PaymentError.DatabaseFailure(exception)
                else -> null
            }
            LogHelper.e("Database error occurred while retrieving ExpandedJobType: ${exception.localizedMessage}.")
            taskCompletionSource.setError(error)

        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }

}
