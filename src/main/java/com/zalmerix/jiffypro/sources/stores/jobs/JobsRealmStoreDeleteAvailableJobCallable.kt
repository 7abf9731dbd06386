/*
 * Deletes one available job by id from the default Realm. It returns a completed Bolts task with a
 * null result, or a failed task if Realm throws.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import io.realm.Realm
import java.util.concurrent.Callable

class JobsRealmStoreDeleteAvailableJobCallable(private val jobID: Int): Callable<Task<Void>> {
    override fun call(): Task<Void> {
        val taskCompletionSource = TaskCompletionSource<Void>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            // The lookup runs before the transaction. A missing id yields null, which the
            // transaction skips, so the task still succeeds instead of reporting
            // DataError.NonExistent.
            val deleteJobObject = realm.where(AvailableJobRealmObject::class.java).equalTo("id", jobID).findFirst()
            realm.executeTransaction(JobsRealmStoreDeleteAvailableJobTransaction(deleteJobObject))
            taskCompletionSource.setResult(null)
        } catch (exception: Exception) {
            // A Class object is not a DataError or PaymentError instance, so the else branch
            // supplies DataError.DatabaseFailure.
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
