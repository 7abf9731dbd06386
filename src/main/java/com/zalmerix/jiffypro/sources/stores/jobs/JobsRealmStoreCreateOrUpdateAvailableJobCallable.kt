/*
 * Saves an available-job payload to the default Realm, then reads it back as an expanded job
 * inside an already-completed Bolts task. The callable opens a Realm and runs
 * JobsRealmStoreCreateOrUpdateAvailableJobTransaction with that same instance. It then queries the
 * stored job by the payload's id and expands it before the finally block closes the Realm.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import io.realm.Realm
import java.util.concurrent.Callable

class JobsRealmStoreCreateOrUpdateAvailableJobCallable(
    private val request: AvailableJobPayload
) : Callable<Task<ExpandedAvailableJobType>> {

    override fun call(): Task<ExpandedAvailableJobType> {
        val taskCompletionSource = TaskCompletionSource<ExpandedAvailableJobType>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            realm.executeTransaction(
                JobsRealmStoreCreateOrUpdateAvailableJobTransaction(
                    realm,
                    request
                )
            )

            val job = realm.where(AvailableJobRealmObject::class.java)
                .equalTo("id", request.job.id).findFirst()

            // Reached only if the write left no row with that id. The task then fails with
            // DataError.NonExistent, and the early return still runs finally.
            if (job == null) {
                taskCompletionSource.setError(DataError.NonExistent)
                return taskCompletionSource.task
            }

            // Expansion must happen here, while the Realm is still open, since finally closes it.
            taskCompletionSource.setResult((job as AvailableJobType).expanded(realm))

        } catch (exception: Exception) {
            // The subject is a Class object, not an error instance, so neither is-branch matches
            // and the else branch gives DataError.DatabaseFailure wrapping the exception.
            val error = when (DataError::class.java as Any) {
                is DataError -> DataError.DatabaseFailure(exception)
                is PaymentError -> PaymentError.DatabaseFailure(exception)
                else -> DataError.DatabaseFailure(exception)
            }
            LogHelper.e("Database error occurred while retrieving ExpandedAvailableJobType: ${exception.localizedMessage}.")
            taskCompletionSource.setError(error)

        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
