/*
 * Loads one available job by id from the default Realm and returns an already-completed Bolts task
 * holding its expanded form. A missing row ends the task with DataError.NonExistent, and any
 * exception is logged and wrapped as DataError.DatabaseFailure.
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
import java.util.concurrent.Callable

internal class FetchAvailableJobCallable(private val id: Int) : Callable<Task<ExpandedAvailableJobType?>> {

    override fun call(): Task<ExpandedAvailableJobType?> {
        val source = TaskCompletionSource<ExpandedAvailableJobType?>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            // findFirst returns null rather than throwing when no row has this id, which is what
            // sends the task down the NonExistent branch.
            val availableJob = realm.where(AvailableJobRealmObject::class.java).equalTo("id", id)
                .findFirst()
            when (availableJob) {
                null -> source.setError(DataError.NonExistent)
                else -> source.setResult(availableJob.expanded(realm))
            }
        } catch (exception: Exception) {
            LogHelper.e(message = "Database error occurred while retrieving ExpandedAvailableJobType: ${exception.localizedMessage}.")
            source.setError(DataError.DatabaseFailure(exception))
        } finally {
            // Closing runs only after expanded(realm) has built the result, so expansion must stay
            // inside the try; Realm objects read after close would fail.
            realm?.close()
        }

        return source.task
    }
}
