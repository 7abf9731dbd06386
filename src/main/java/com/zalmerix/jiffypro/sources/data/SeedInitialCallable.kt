package com.zalmerix.jiffypro.sources.data

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.services.models.toRealmList

import io.realm.Realm

import java.util.Date
import java.util.concurrent.Callable

/**
 * Background work that writes an initial payload to realm.
 *
 * @property value Initial payload to write.
 * @property store Store whose sync activity is updated.
 * @property regionId Region id of the operation.
 */
class SeedInitialCallable constructor(
    private val value: InitialPayload,
    private val store: SyncRealmStore,
    private val regionId: Int?
) : Callable<Task<InitialPayload>> {

    /**
     *  Calls a task which computes and returns a task containing the result
     *  of the background work. If an error occurs, this will return a task
     *  completion source that is faulted with the exception.
     *
     *  @return Task result containing the inserted initial payload.
     */
    override fun call(): Task<InitialPayload> {

        // Initialize return value
        val taskCompletionSource = TaskCompletionSource<InitialPayload>()
        // Declared outside the try so that finally can close it. It stays null if opening the
        // realm throws, hence the safe call on close.
        var realm: Realm? = null

        // Any exception is caught and turned into a DatabaseFailure on the task: a failed cast of
        // value.region, the conversion, the write or the activity update. Sync activity is updated
        // only after the transaction has succeeded. Exactly one of setResult and setError runs.
        try {

            // Open realm instance.
            realm = Realm.getDefaultInstance()

            // Convert region to realm object.
            val realmRegion = RegionRealmObject(value.region as RegionType)

            // Convert services to realm object.
            val realmServices = value.services.toRealmList()

            // Attempt to add payload data to realm in a transaction.
            realm.executeTransaction(SeedInitialTransaction(realm, realmRegion, realmServices))

            // Update activity in realm.
            store.updateSyncActivity(
                "InitialPayload",
                Date(),
                realmRegion.id
                    .toString()
            )

            // Log completion for region.
            LogHelper.d("Data seed for initial payload complete for region $regionId.")

            // Return payload to continue with UI completion handler.
            taskCompletionSource.setResult(value)
        } catch (error: Exception) {
            // Log error occurrence.
            LogHelper.e("Database error occurred while retrieving InitialPayload: ${error.localizedMessage}.")

            // Return error to UI completion handler.
            taskCompletionSource.setError(DataError.DatabaseFailure(error))
        } finally {
            // Close realm.
            realm?.close()
        }

        // The work runs on the calling thread, so the returned task has already completed.
        return taskCompletionSource.task
    }
}
