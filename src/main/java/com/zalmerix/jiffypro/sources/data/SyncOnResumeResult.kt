/*
 * Pulls both seed payloads from the store, persists them and reports through the optional
 * completion. Each callback-based fetch is wrapped by awaitCallback and awaited in turn, so the
 * secondary request starts only after the initial one returns. If either payload is missing,
 * nothing is written and failure is reported; otherwise preferences and payloads are saved before
 * success is reported with the pair.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.awaitCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload

class SyncOnResumeResult( // Fetches the initial payload, then the secondary payload
    private val store: SyncRealmStore,
    private val completion: ((Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)?,
    private val jobIDs: List<Int>
) {

    suspend fun run() {
        // Each payload has its own last-pulled value, looked up by name and passed to its fetch.
        val lastPulledAtInitial = store.getSyncActivityLastPulledAt("InitialPayload")
        val lastPulledAtSecondary = store.getSyncActivityLastPulledAt("SecondaryPayload")

        // Fetch both payloads one after the other
        val initialPayloadCall = awaitCallback<Pair<InitialPayload?, DataError?>> { callback ->
            store.fetchInitial(null, lastPulledAtInitial, callback)
        }

        val secondaryPayloadCall = awaitCallback<Pair<SecondaryPayload?, DataError?>> { callback ->
            store.fetchSecondary(null, lastPulledAtSecondary, jobIDs, callback)
        }

        val initialPayload = initialPayloadCall?.first
        val secondaryPayload = secondaryPayloadCall?.first

        // The initial fetch's error wins; the secondary error is used only when the initial one
        // has none, and both may be null.
        val error = initialPayloadCall?.second ?: secondaryPayloadCall?.second

        // One missing payload fails the whole run even if the other arrived.
        if (initialPayload == null || secondaryPayload == null) {
            // Forward the original error to preserve actual failure reason
            completion?.invoke(false, null, error)
            return
        }

        store.setSharedPreferenceForAppFeatures(initialPayload.appFeatures)
        store.setSharedPreferenceForProfessional(secondaryPayload.professional)

        // Store the initial and secondary payloads
        store.setInitialSecondaryPayload(initialPayload, secondaryPayload)

        // Fetch additional initial payload data
        store.fetchAdditionalInitialPayload(secondaryPayload)

        // Success is reported only after every store step above has returned.
        completion?.invoke(true, initialPayload to secondaryPayload, null)
    }

}
