/*
 * Fetches the initial payload for an optional region, using the last pulled time for that region,
 * stores it when present, and reports the outcome to the optional completion.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.awaitCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload

suspend fun SyncRealmStore.syncInitialPayloadResult(
    regionId: Int?,
    completion: ((Boolean, InitialPayload?, DataError?) -> Unit)?,
) {
    // A null region becomes an empty key, so all region-less pulls share one sync record.
    val updatedAt = getSyncActivityLastPulledAt("InitialPayload", regionId?.toString().orEmpty())
    val initialPayloadPair = awaitCallback<Pair<InitialPayload?, DataError?>> { callback ->
        fetchInitial(regionId, updatedAt, callback)
    }
    val payload = initialPayloadPair?.first
    val error = initialPayloadPair?.second

    // Success depends on the payload alone: a null payload reports false with whatever error came
    // back, which may itself be null.
    if (payload == null) {
        completion?.invoke(false, null, error)
        return
    }

    setInitialPayload(payload)
    completion?.invoke(true, payload, null)
}
