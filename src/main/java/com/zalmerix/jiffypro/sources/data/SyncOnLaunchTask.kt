package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import kotlinx.coroutines.withTimeoutOrNull

class SyncOnLaunchTask(
    private val completion: ((Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)?,
    private val store: SyncRealmStore
) {
    suspend fun run() { // Runs the launch sync and reports a failure when it does not finish within 60 seconds
        // On timeout the sync block is cancelled, a log line is written and completion gets the
        // failure.
        withTimeoutOrNull(60_000L) {
            store.syncOnLaunchResult(completion)
        } ?: run {
            LogHelper.e("SyncRealmStore", "Sync Payload OnLaunch timed out")
            completion?.invoke(false, null, DataError.UnknownReason(null))
        }
    }
}
