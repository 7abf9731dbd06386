package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload

import kotlin.Pair

/** Function that stores a SecondaryPayload and reports the result to the given callback. */
internal class SecondaryPayloadPairFunction(
    private val store: SyncRealmStore,
    private val secondaryPayload: SecondaryPayload
) : (CoroutineCallback<Pair<SecondaryPayload?, Exception?>>) -> Unit {

    /**
     * Only forwards to the store. The stored payload or the error reaches the caller through the
     * callback, not through a return value.
     */
    override fun invoke(callback: CoroutineCallback<Pair<SecondaryPayload?, Exception?>>) {
        store.setSecondary(secondaryPayload, callback)
    }
}
