package com.zalmerix.jiffypro.sources.data

import bolts.Task

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload

/**
 *  Completion handler block executed after the API call for seeding initial data.
 *
 *  @param completion Completion block to execute after the methods main background thread task and
 *  UI thread continuation task are executed.
 *
 *  @param regionId Region id of the operation.
 *  @param store reference to the calling store object.
 */
class SeedInitialCompletion constructor(private val completion:
                                        ((Boolean, InitialPayload?, DataError?) -> Unit)?,
                                        private val regionId: Int?,
                                        private val store: SyncRealmStore)
    : (Boolean, InitialPayload?, DataError?) -> Unit {
    /**
     *  Handles the result from fetching the initial data.
     *
     *  @param success Boolean flag indicating success of the method.
     *  @param payload New initial payload object to seed to realm.
     *  @param error Error if success is false, or unexpected error during processing.
     */
    override fun invoke(success: Boolean, payload: InitialPayload?, error: DataError?) {
        // A true flag with a null payload is treated as failure. Completion then receives false
        // with a non-null error, which defaults to UnknownReason. A null completion drops the
        // result in every branch.
        if (!success || payload == null) {
            val reportedError = error ?: DataError.UnknownReason(null)

            // Log error.
            LogHelper.e("Failed to get initial payload: $reportedError")

            // Call completion handler.
            completion?.invoke(false, null, reportedError)
        } else {
            // Check if contents of payload has changed.
            if (payload.isEmpty) {
                // An empty payload skips the database write and completes with success at once on
                // the calling thread. A non-empty payload is written in a background task, and
                // completion runs only after that task finishes.
                LogHelper.d("Data seed for initial payload not modified for region $regionId.")

                // Call completion handler.
                completion?.invoke(true, payload, null)

            } else {
                // Run database task with initial payload.
                val databaseTask = Task.callInBackground(SeedInitialCallable(payload, store, regionId))

                // Run UI thread continuation task with initial payload.
                databaseTask.continueOnUiWithCompletion(completion)
            }
        }
    }
}
