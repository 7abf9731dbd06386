/*
 * Serves as the completion for an initial payload request and wraps a caller's optional
 * completion. A successful, non-empty payload replaces all region and regional service records in
 * the default Realm on a background Task. The outcome is then handed back through
 * continueOnUiWithCompletion. An empty payload is reported as success with no writes. A failure
 * forwards the given error, or UnknownReason when none is given.
 */
package com.zalmerix.jiffypro.sources.data

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.toRealmList
import io.realm.Realm

/**
 * regionId is used only in the log message for an empty payload.
 */
internal class UserRegionUpdateCallback(private val completion: ((Boolean, InitialPayload?, DataError?) -> Unit)?,
                               private val regionId: Int?) : (Boolean, InitialPayload?, DataError?) -> Unit {
    override fun invoke(success: Boolean, payload: InitialPayload?, e: DataError?) {

        if (success && payload != null) {

            var initialPayloadIsEmpty = payload.isEmpty

            // An empty payload is treated as unchanged data, so the stored regions and services
            // are kept and the caller still gets success.
            if (initialPayloadIsEmpty) {
                LogHelper.d(messages = *arrayOf("Data seed for initial payload not modified for region $regionId."))
                completion?.invoke(true, payload, null)
                return
            }

            // Write the initial payload to realm
            Task.callInBackground {
                // The source gives the background block a Task to return, filled with either the
                // payload or a DatabaseFailure, so the continuation always gets one outcome.
                val tcs = TaskCompletionSource<InitialPayload>()
                var realm: Realm? = null
                try {
                    // The instance is opened on the background thread because Realm instances are
                    // confined to the thread that opened them.
                    realm = Realm.getDefaultInstance()

                    // RealmResults which represents all objects in the realm instance
                    val regionsRealmObjects = realm.where(RegionRealmObject::class.java).findAll()
                    val regionalServicesRealmObjects = realm.where(RegionalServiceRealmObject::class.java).findAll()

                    val region = payload.region

                    val regionRealmObject = RegionRealmObject(region)
                    val regionalServicesRealmObject = payload.services.toRealmList()

                    // Deleting and inserting inside one transaction replaces both tables together;
                    // an exception inside it rolls the transaction back and lands in the catch
                    // below.
                    realm.executeTransaction { realmTransaction ->
                        // Delete existing data
                        regionsRealmObjects?.deleteAllFromRealm()
                        regionalServicesRealmObjects?.deleteAllFromRealm()

                        // Update the data in realm
                        realmTransaction.insertOrUpdate(regionRealmObject)
                        realmTransaction.insertOrUpdate(regionalServicesRealmObject)
                    }

                    tcs.setResult(payload)
                }
                catch (e: Exception) {
                    LogHelper.e(messages = *arrayOf("Database error occurred while retrieving InitialPayload: ${e.localizedMessage}."))
                    tcs.setError(DataError.DatabaseFailure(e))
                }
                finally {
                    // realm stays null if getDefaultInstance threw, hence the safe call.
                    realm?.close()
                }

                return@callInBackground tcs.task
            }.continueOnUiWithCompletion(completion)

            // Without this return the code would fall through and also report a failure.
            return
        }

        // Handle error scenario
        val errorMessage = e ?: DataError.UnknownReason(null)
        LogHelper.e(messages = *arrayOf("Failed to get initial payload: $errorMessage"))
        completion?.invoke(false, null, errorMessage)
    }
}
