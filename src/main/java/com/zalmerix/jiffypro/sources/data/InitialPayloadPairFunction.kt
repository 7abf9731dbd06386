package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload

import java.util.Date

import kotlin.Pair

/** Function that fetches the InitialPayload for a region and reports the result to the given callback. */
internal class InitialPayloadPairFunction(
    private val store: SyncRealmStore,
    private val regionID: Int?,
    private val initialPayloadPulledAt: Date
) : (CoroutineCallback<Pair<InitialPayload?, DataError?>>) -> Unit {

    /**
     * regionID may be null and is passed on unchanged, along with the caller-supplied pull time.
     * The result arrives through the callback.
     */
    override fun invoke(callback: CoroutineCallback<Pair<InitialPayload?, DataError?>>) {
        store.fetchInitial(regionID, initialPayloadPulledAt, callback)
    }
}
