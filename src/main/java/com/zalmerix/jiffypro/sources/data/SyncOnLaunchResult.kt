/*
 * Runs the launch sync by awaiting the initial, secondary and tiered rate fee fetches one after
 * another. Only when both the initial and secondary payloads arrived does it save feature and
 * professional preferences, clear the three stored sets and write the new data before reporting
 * success. Missing tiered fees never fail the sync.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.awaitCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees

suspend fun SyncRealmStore.syncOnLaunchResult(
    completion: ((Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)?,
) {
    val initialResponse = awaitCallback<Pair<InitialPayload?, DataError?>> { callback ->
        fetchInitial(null, coroutineCallback = callback)
    }
    val secondaryResponse = awaitCallback<Pair<SecondaryPayload?, DataError?>> { callback ->
        fetchSecondary(null, coroutineCallback = callback)
    }
    val tieredResponse = awaitCallback<Pair<TieredRateFees?, DataError?>> { callback ->
        fetchTieredRateFees(callback)
    }

    val initialPayload = initialResponse?.first
    val secondaryPayload = secondaryResponse?.first
    val tieredRateFees = tieredResponse?.first
    // Only initial and secondary errors are reported, with the initial one taking precedence, and
    // a tiered fees error is dropped.
    val error = initialResponse?.second ?: secondaryResponse?.second

    if (initialPayload == null || secondaryPayload == null) {
        completion?.invoke(false, null, error)
        return
    }

    setSharedPreferenceForAppFeatures(initialPayload.appFeatures)
    setSharedPreferenceForProfessional(secondaryPayload.professional)
    // Each clear is awaited before the next, so old data is removed before new data is written;
    // the Boolean results are ignored.
    awaitCallback<Boolean> { clearInitialInRealm(it) }
    awaitCallback<Boolean> { clearSecondaryInRealm(it) }
    awaitCallback<Boolean> { clearTieredRateFeesInRealm(it) }
    setInitialSecondaryPayload(initialPayload, secondaryPayload)
    // When tiered fees are null, the stored fees stay cleared, because the clear above has already
    // run.
    tieredRateFees?.let { setTieredRateFees(it) }
    fetchAdditionalInitialPayload(secondaryPayload)
    completion?.invoke(true, initialPayload to secondaryPayload, null)
}
