/*
 * Deletes one job by id from the default Realm and returns a completed Bolts task. The task fails
 * with DataError.NonExistent when no such job exists and with DataError.DatabaseFailure when Realm
 * throws; on success it carries a null result.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import io.realm.Realm
import java.util.concurrent.Callable

class JobsRealmStoreDeleteCallable(private val id: Int) : Callable<Task<Void>> {
    override fun call(): Task<Void> {
        val taskCompletionSource = TaskCompletionSource<Void>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            val job =
                realm.where(JobRealmObject::class.java).equalTo("id", id).findFirst()
            // This check runs before any transaction starts, so a missing id is reported instead
            // of passing null to JobsRealmStoreDeleteTransaction, whose parameter is non-null.
            if (job == null) {
                taskCompletionSource.setError(DataError.NonExistent)
                return taskCompletionSource.task
            }

            // The object was queried from this same Realm, which deleteFromRealm inside the
            // transaction needs.
            realm.executeTransaction(JobsRealmStoreDeleteTransaction(job))
            taskCompletionSource.setResult(null)
        } catch (exception: Exception) {
            // As in the other callables, the Class-object subject falls to the else branch.
            val error = when (DataError::class.java as Any) {
                is DataError -> DataError.DatabaseFailure(exception)
                is PaymentError -> PaymentError.DatabaseFailure(exception)
                else -> DataError.DatabaseFailure(exception)
            }

            LogHelper.e("Database error occurred while retrieving Void: ${exception.localizedMessage}.")
            taskCompletionSource.setError(error)
        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
