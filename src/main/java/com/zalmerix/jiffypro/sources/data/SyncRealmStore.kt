/*
 * Keeps the local Realm database and shared preferences in step with payloads fetched through the
 * seed worker, all on one coroutine scope. Public sync calls launch a coroutine and turn each
 * callback-style fetch into a suspend call with awaitCallback. Once a fetch returns, the payload
 * is written to Realm by a callable run on the background Realm helper, and the caller's
 * completion gets the outcome. A 60-second timeout bounds each of these flows. Sync timestamps are
 * kept as SyncActivity rows, and clearing helpers delete whole model classes inside single
 * transactions.
 */
package com.zalmerix.jiffypro.sources.data

import android.content.Context

import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffycore.sources.common.awaitCallback
import com.zalmerix.jiffycore.sources.data.DataWorkerType
import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callRealm
import com.zalmerix.jiffycore.sources.extensions.callRealmInBackgroundWithCompletionOnUiCoroutine
import com.zalmerix.jiffycore.sources.extensions.callRealmSuspend
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.data.models.SyncActivity
import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.Professional
import com.zalmerix.jiffypro.sources.stores.seed.SeedWorkerType
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees

import io.realm.Realm

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The scope runs on Dispatchers.IO under a SupervisorJob, so one failed sync coroutine does not
 * cancel the others; cancelCoroutine cancels the whole scope, after which launch starts no further
 * work.
 */
class SyncRealmStore(val preferencesWorker: PreferencesWorkerType,
                     val context: Context?,
                     val seedWorker: SeedWorkerType,
                     val dataWorker: DataWorkerType): SyncStore, CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {

    companion object {
        /**
         * 60 × 1000 = 60,000 ms, so each timed flow gets 60 seconds.
         */
        private const val PAYLOAD_TIMEOUT_MILLISEC = 60 * 1000L
    }

    /**
     * Success means a non-null payload was fetched; the payload is stored before completion runs,
     * and a failed write is only logged, so it does not change what completion receives.
     */
    override fun syncInitialPayload(regionID: Int?, regionalServiceIDs: List<Int>?, completion: ((Boolean, InitialPayload?, DataError?) -> Unit)?) {
        LogHelper.d(messages = *arrayOf("re-sync initial payload begins."))

        launch {
            // The block returns Unit when it finishes, so null here means only a timeout, which
            // completion gets as a failure.
            val result = withTimeoutOrNull(PAYLOAD_TIMEOUT_MILLISEC) {
                val response = awaitCallback<Pair<InitialPayload?, DataError?>> {
                    coroutineCallback -> fetchInitial(regionID, regionalServiceIDs = regionalServiceIDs, coroutineCallback = coroutineCallback)
                }
                val initialPayload = response?.first
                if (initialPayload != null) {
                    setInitialPayload(initialPayload)
                }
                // The fetch error is forwarded even when a payload also came back.
                completion?.invoke(initialPayload != null, initialPayload, response?.second)
                Unit
            }
            if (result == null) {
                LogHelper.e(SyncRealmStore::class.java.simpleName, "Sync Initial Payload timed out")
                completion?.invoke(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Neither jobIDs nor the start time is used before the task is launched.
     */
    override fun syncOnLaunch(jobIDs: List<Int>?, completion: ((Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)?) {
        LogHelper.d(messages = *arrayOf("Sync Payload OnApp Launch begins."))

        val start = Date().time
        // The launch sync (SyncOnLaunchTask): stored rows are cleared before the server's payloads
        // are written, so each sign-in and launch starts from the server's data alone.
        launch { SyncOnLaunchTask(completion, this@SyncRealmStore).run() }
    }

    override fun syncOnResume(jobIDs: List<Int>?, completion: ((Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)?) {
        LogHelper.d(messages = *arrayOf("Sync Payload OnApp Resume begins."))

        val start = Date().time
        // The two fetches run one after the other, and the secondary fetch runs even when the
        // initial one fails.
        launch {
            // The timeout spans both fetches and both database writes. Expiry at any point reports
            // a failure.
            val result = withTimeoutOrNull(PAYLOAD_TIMEOUT_MILLISEC) {
                val responseInitial = awaitCallback<Pair<InitialPayload?, DataError?>> {
                    coroutineCallback -> fetchInitial(coroutineCallback = coroutineCallback)
                }
                val responseSecondary = awaitCallback<Pair<SecondaryPayload?, DataError?>> {
                    coroutineCallback -> fetchSecondary(jobIDs = jobIDs, coroutineCallback = coroutineCallback)
                }
                val initialPayload = responseInitial?.first
                val secondaryPayload = responseSecondary?.first
                // Data is written only when both payloads arrived, so a half result stores
                // nothing.
                if (initialPayload != null && secondaryPayload != null) {
                    setInitialSecondaryPayload(initialPayload, secondaryPayload)
                    completion?.invoke(true, Pair(initialPayload, secondaryPayload), null)
                } else {
                    // The initial fetch's error wins: if the initial fetch succeeded and the
                    // secondary returned error E, completion gets (false, null, E).
                    completion?.invoke(false, null, responseInitial?.second ?: responseSecondary?.second)
                }
                Unit
            }
            if (result == null) {
                LogHelper.e(SyncRealmStore::class.java.simpleName, "Sync Payload OnResume timed out")
                completion?.invoke(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * The worker's success flag is dropped, so callers judge the outcome only by whether the
     * payload in the pair is null.
     */
    internal fun fetchInitial(regionID: Int? = null, lastPulledAt: Date? = null, coroutineCallback: CoroutineCallback<Pair<InitialPayload?, DataError?>>, regionalServiceIDs: List<Int>? = null) {
        seedWorker.fetchInitial(lastPulledAt, regionID, regionalServiceIDs) { _, initialPayload, dataError ->
            coroutineCallback.onComplete(Pair(initialPayload, dataError))
        }
    }

    /**
     * The regionID parameter is not passed to the worker; only lastPulledAt and jobIDs are.
     */
    internal fun fetchSecondary(regionID: Int? = null, lastPulledAt: Date? = null, jobIDs: List<Int>? = null, coroutineCallback: CoroutineCallback<Pair<SecondaryPayload?, DataError?>>) {
        seedWorker.fetchSecondary(lastPulledAt, jobIDs) { _, secondaryPayload, dataError ->
            coroutineCallback.onComplete(Pair(secondaryPayload, dataError))
        }
    }

    internal fun fetchTieredRateFees(coroutineCallback: CoroutineCallback<Pair<TieredRateFees?, DataError?>>) {
        seedWorker.fetchTieredRateFees { _, tieredRateFees, dataError ->
            coroutineCallback.onComplete(Pair(tieredRateFees, dataError))
        }
    }

    /**
     * A null payload reaches setInitial, which then completes with a null result, so this logs a
     * failure whose exception is null.
     */
    internal suspend fun setInitialPayload(initialPayload: InitialPayload?) {
        val response = awaitCallback<Pair<InitialPayload?, Exception?>> {
            coroutineCallback -> setInitial(initialPayload, coroutineCallback)
        }

        val resultInitialPayload = response?.first
        val exception = response?.second

        if (resultInitialPayload == null) {
            LogHelper.e(messages = *arrayOf("Failed to set initial payload in database: $exception"))
        }
    }

    /**
     * Preferences are written before either database write and stay written even if the writes
     * fail.
     */
    internal suspend fun setInitialSecondaryPayload(initialPayload: InitialPayload?, secondaryPayload: SecondaryPayload?) {
        setSharedPreferenceForAppFeatures(initialPayload?.appFeatures)
        setSharedPreferenceForProfessional(secondaryPayload?.professional)
        // Each write is awaited in turn, so the secondary payload is stored only after the initial
        // write has finished.
        val responseInitial = awaitCallback<Pair<InitialPayload?, Exception?>> {
            coroutineCallback -> setInitial(initialPayload, coroutineCallback)
        }
        val responseSecondary = awaitCallback<Pair<SecondaryPayload?, Exception?>> {
            coroutineCallback -> setSecondary(secondaryPayload, coroutineCallback)
        }

        val resultInitialPayload = responseInitial?.first
        val resultSecondaryPayload = responseSecondary?.first
        val exceptionInitial = responseInitial?.second
        val exceptionSecondary = responseSecondary?.second


        // Only the first failure is logged: if both writes fail, just the initial one appears.
        when {
            resultInitialPayload == null -> LogHelper.e(messages = *arrayOf("Failed to set initial payload in database: $exceptionInitial"))
            resultSecondaryPayload == null -> LogHelper.e(messages = *arrayOf("Failed to set secondary payload in database: $exceptionSecondary"))
        }
    }

    internal suspend fun setTieredRateFees(tieredRateFees: TieredRateFees?) {
        val response = awaitCallback<Pair<TieredRateFees?, Exception?>> {
            coroutineCallback -> setTieredRateFeesInRealm(tieredRateFees, coroutineCallback)
        }

        val resultTieredRateFees = response?.first
        val exception = response?.second

        if (resultTieredRateFees == null) {
            LogHelper.e(messages = *arrayOf("Failed to set tiered rate fees in database: $exception"))
        }
    }

    /**
     * Every referenced region ID is collected, duplicates included: a company in region 3 and jobs
     * in regions 3 and 5 give [3, 3, 5] and three seedInitial calls, each with a completion that
     * ignores its result.
     */
    internal fun fetchAdditionalInitialPayload(value: SecondaryPayload?) {
        if (value == null) return

        val regionID = mutableListOf<Int>()
        value.company?.regionID?.let {
            regionID.add(it)
        }
        value.jobs.forEach {
            regionID.add(it.regionID)
        }
        value.availableJobs.forEach {
            regionID.add(it.regionID)
        }

        // Seed the initial payload for every region referenced by the secondary payload
        callRealm { _ ->
            regionID.forEach { seedInitial(it) { _, _, _ -> } }
        }
    }

    internal fun setSharedPreferenceForProfessional(professional: Professional?) {
        if (professional == null) return

        // Both IDs are written before dataWorker.configure() runs.
        preferencesWorker.set(professional.id, DefaultsKeys.userID)
        preferencesWorker.set(professional.uid, DefaultsKeys.userUID)

        dataWorker.configure()
    }

    /**
     * Each listed feature name becomes a key whose default is false and is set to true; features
     * missing from the list are not reset here.
     */
    internal fun setSharedPreferenceForAppFeatures(appFeatures: List<String>?) {
        if (appFeatures == null) return

        appFeatures.forEach { feature ->
            preferencesWorker.set(true, DefaultsKey(feature, false))
        }
    }

    /**
     * Regions and regional services are deleted in one transaction, so either both classes are
     * emptied or neither is.
     */
    internal fun clearInitialInRealm(coroutineCallback: CoroutineCallback<Boolean>) {
        callRealmSuspend ({ realm -> realm.executeTransaction { it.delete(RegionRealmObject::class.java); it.delete(RegionalServiceRealmObject::class.java) } }, coroutineCallback)
    }

    internal fun clearSecondaryInRealm(coroutineCallback: CoroutineCallback<Boolean>) {
        // All eight classes are deleted in a single transaction, so a failure part-way leaves none
        // of them emptied.
        callRealmSuspend ({ realm -> realm.executeTransaction { listOf(ProfessionalRealmObject::class.java, CompanyRealmObject::class.java, AddressRealmObject::class.java, UserRealmObject::class.java, QuoteRealmObject::class.java, JobRealmObject::class.java, AvailableJobRealmObject::class.java, AvailableAddressRealmObject::class.java).forEach(it::delete) } }, coroutineCallback)
    }

    internal fun clearTieredRateFeesInRealm(coroutineCallback: CoroutineCallback<Boolean>) {
        callRealmSuspend ({ realm -> realm.executeTransaction { it.delete(TieredRateFeesItemRealmObject::class.java) } }, coroutineCallback)
    }

    /**
     * The fetched payload is handed straight to completion; nothing is written to Realm here.
     */
    override fun updateUserRegionInDataBase(regionID: Int?, regionalServiceIDs: List<Int>?, completion: ((Boolean, InitialPayload?, DataError?) -> Unit)?) {
        seedWorker.fetchInitial(null, regionID, regionalServiceIDs) { success, initialPayload, dataError ->
            completion?.invoke(success, initialPayload, dataError)
        }
    }

    /**
     * Each record is keyed by typeName, a space and the suffix, so readers must pass the same
     * suffix: "jobs" with suffix "7" gives "jobs 7".
     */
    internal fun updateSyncActivity(typeName: String, lastPulledAt: Date, suffix: String = "") {
        val realm = Realm.getDefaultInstance()
        // Write errors are logged and not rethrown, and the finally block closes the Realm
        // instance on both paths.
        try {
            val syncActivity = SyncActivity(typeName + " " + suffix, lastPulledAt)
            realm.executeTransaction { realm.insertOrUpdate(syncActivity) }
        }
        catch (exception: Exception) {
            LogHelper.e(messages = *arrayOf("Could not write sync activity to Realm for $typeName: " + exception.localizedMessage))
        }
        finally {
            realm.close()
        }
    }

    /**
     * Returns null when no matching row exists or the query throws.
     */
    override fun getSyncActivityLastPulledAt(typeName: String, suffix: String): Date? {
        val realm = Realm.getDefaultInstance()
        var timestamp: Date? = null
        try {
            val query = realm.where(SyncActivity::class.java)
            query.equalTo("type", typeName + " " + suffix)
            val syncActivity = query.findFirst()
            // The date is read inside the try, because a managed Realm object can no longer be
            // read once the finally block closes the instance.
            syncActivity?.let { timestamp = it.lastPulledAt }
        }
        catch (exception: Exception) {
            LogHelper.e(messages = *arrayOf("Could not initialize database: " + exception.localizedMessage))
            timestamp = null
        }
        finally {
            realm.close()
        }
        return timestamp
    }

    /**
     * The seed worker's result is forwarded as received; no database write happens here.
     */
    internal fun seedInitial(regionID: Int? = null, regionalServiceIDs: List<Int>? = null, completion: ((Boolean, InitialPayload?, DataError?) -> Unit)?) {
        seedWorker.fetchInitial(null, regionID, regionalServiceIDs) { success, initialPayload, dataError ->
            completion?.invoke(success, initialPayload, dataError)
        }
    }

    override fun cancelCoroutine() {
        cancel()
    }

    /**
     * A null payload skips the callable and sets a null result, which callers read as a failed
     * write.
     */
    private fun setInitial(value: InitialPayload?, coroutineCallback: CoroutineCallback<Pair<InitialPayload?, Exception?>>) {
        callRealmInBackgroundWithCompletionOnUiCoroutine(coroutineCallback) { realm, tcs ->
            // The payload is stored as its Realm objects; the result is set only once they are
            // stored, and a failed store passes on its error.
            val stored = value?.let { SetInitialRealmCallable(it, this).call() }
            // Only a faulted callable sets an error; any other outcome, including a null result,
            // goes through setResult.
            if (stored?.isFaulted == true) tcs.setError(stored.error) else tcs.setResult(stored?.result)
        }
    }

    /**
     * Same pattern as setInitial, with SetSecondaryRealmCallable doing the write.
     */
    internal fun setSecondary(value: SecondaryPayload?, coroutineCallback: CoroutineCallback<Pair<SecondaryPayload?, Exception?>>) {
        callRealmInBackgroundWithCompletionOnUiCoroutine(coroutineCallback) { realm, tcs ->
            val stored = value?.let { SetSecondaryRealmCallable(it, this).call() }
            if (stored?.isFaulted == true) tcs.setError(stored.error) else tcs.setResult(stored?.result)
        }
    }

    /**
     * The callable takes only the fees, not this store, and a null value gives a null result just
     * as in setInitial.
     */
    private fun setTieredRateFeesInRealm(value: TieredRateFees?, coroutineCallback: CoroutineCallback<Pair<TieredRateFees?, Exception?>>) {
        callRealmInBackgroundWithCompletionOnUiCoroutine(coroutineCallback) { realm, tcs ->
            val stored = value?.let { SetTieredRateFeesRealmCallable(it).call() }
            if (stored?.isFaulted == true) tcs.setError(stored.error) else tcs.setResult(stored?.result)
        }
    }
}
