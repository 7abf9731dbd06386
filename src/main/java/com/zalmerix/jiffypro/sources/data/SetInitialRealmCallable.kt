/*
 * Converts an InitialPayload into Realm objects, writes its region and services in one write
 * transaction through SetInitialTransaction, then records the sync activity through the store.
 * Everything runs synchronously on the calling thread, and the returned Bolts Task is already
 * completed with the payload or the error.
 */
package com.zalmerix.jiffypro.sources.data

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.services.models.toRealmList

import io.realm.Realm

import java.util.Date
import java.util.concurrent.Callable

/** Callable for storing an InitialPayload into local realm. */
internal class SetInitialRealmCallable(
    private val payload: InitialPayload,
    private val store: SyncRealmStore
) : Callable<Task<InitialPayload>> {

    /**
     * Any Exception is caught and set on the returned Task rather than being thrown to the caller.
     */
    override fun call(): Task<InitialPayload> {
        val task = TaskCompletionSource<InitialPayload>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // The cast and the conversion run before any write, so a failure here leaves the Realm
            // unchanged.
            val region = RegionRealmObject(payload.region as RegionType)
            val services = payload.services.toRealmList()
            val transaction = SetInitialTransaction(realm, region, services)
            // Both inserts commit together, or the transaction is cancelled and the exception
            // rethrown, so sync activity is only recorded after a commit.
            realm.executeTransaction(transaction)
            // If this throws, the data stays committed but the Task still ends in error.
            store.updateSyncActivity("InitialPayload", Date(), region.id.toString())
            LogHelper.d(
                message = "Data seed for initial payload complete for region ${DefaultsKeys.regionID}."
            )
            task.setResult(payload)
        } catch (e: Exception) {
            // Only DataError and PaymentError are wrapped as DatabaseFailure; every other
            // exception is passed on as it is.
            val customError: Exception? = when (e) {
                is DataError -> {
                    DataError.DatabaseFailure(e)
                }
                is PaymentError -> {
                    PaymentError.DatabaseFailure(e)
                }
                else -> {
                    e
                }
            }
            LogHelper.e(
                message = "Database error occurred while retrieving ${InitialPayload::class.java}: ${e.localizedMessage}."
            )
            task.setError(customError)
        } finally {
            realm?.close()
        }
        return task.task
    }
}
