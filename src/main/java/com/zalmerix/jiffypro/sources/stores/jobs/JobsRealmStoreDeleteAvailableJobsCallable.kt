/*
 * Deletes every available job whose id is in a given list, in one Realm transaction. It returns a
 * completed Bolts task with either a null result or a DatabaseFailure error.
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

class JobsRealmStoreDeleteAvailableJobsCallable(private val jobIDs: List<Int>): Callable<Task<Void>> {

    override fun call(): Task<Void> {
        val taskCompletionSource = TaskCompletionSource<Void>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            // Realm's in-query takes an array, so the list is turned into an Integer array; ids
            // with no stored row simply match nothing.
            val ids = jobIDs.toTypedArray()
            val deleteJobsObject = realm.where(AvailableJobRealmObject::class.java).`in`("id", ids).findAll()
            // The matched results go to DeleteAvailableJobsTransaction, and the Realm stays open
            // until finally runs, after the transaction ends.
            realm.executeTransaction(DeleteAvailableJobsTransaction(deleteJobsObject))
            taskCompletionSource.setResult(null)
        } catch (exception: Exception) {
            // The is-checks test a Class object, so the else branch always gives
            // DataError.DatabaseFailure.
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
