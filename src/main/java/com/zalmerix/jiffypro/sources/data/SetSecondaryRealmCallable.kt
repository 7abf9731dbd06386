/*
 * Converts a SecondaryPayload into Realm objects and stores the professional, the company and six
 * lists in one write transaction through SetSecondaryTransaction, then records the sync activity
 * through the store. It runs synchronously on the calling thread and returns an already completed
 * Bolts Task holding the payload or the error.
 */
package com.zalmerix.jiffypro.sources.data

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.addresses.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import com.zalmerix.jiffypro.sources.stores.users.models.toRealmList

import io.realm.Realm

import java.util.Date
import java.util.concurrent.Callable

/** Callable for storing a SecondaryPayload into local realm. */
internal class SetSecondaryRealmCallable(
    private val payload: SecondaryPayload,
    private val store: SyncRealmStore
) : Callable<Task<SecondaryPayload>> {

    /**
     * Any Exception is caught and set on the returned Task rather than being thrown to the caller.
     */
    override fun call(): Task<SecondaryPayload> {
        val task = TaskCompletionSource<SecondaryPayload>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // Both casts and all six list conversions happen before the transaction, so a failure
            // here leaves the Realm unchanged.
            val professional = ProfessionalRealmObject(payload.professional as ProfessionalType)
            val company = CompanyRealmObject(payload.company as CompanyType)
            // Each toRealmList call resolves by receiver type to one of the extensions imported
            // from the addresses, jobs and users model packages.
            val addresses = payload.addresses.toRealmList()
            val users = payload.users.toRealmList()
            val quotes = payload.quotes.toRealmList()
            val jobs = payload.jobs.toRealmList()
            val availableJobs = payload.availableJobs.toRealmList()
            val availableAddresses = payload.availableAddresses.toRealmList()
            val transaction = SetSecondaryTransaction(realm, professional, company, addresses,
                users, quotes, jobs, availableJobs, availableAddresses)
            // The eight inserts commit together; if any of them throws, Realm cancels the
            // transaction and rethrows into the catch block.
            realm.executeTransaction(transaction)
            // Unlike the initial payload, no region id is recorded; a throw here still fails the
            // Task even though the data is already committed.
            store.updateSyncActivity("SecondaryPayload", Date())
            LogHelper.d(
                message = "Data seed for secondary payload complete."
            )
            task.setResult(payload)
        } catch (e: Exception) {
            // Only DataError and PaymentError are wrapped as DatabaseFailure; anything else is
            // passed on as the original exception.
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
                message = "Database error occurred while retrieving ${SecondaryPayload::class.java}: ${e.localizedMessage}."
            )
            task.setError(customError)
        } finally {
            // realm is still null if getDefaultInstance threw, hence the null-safe close.
            realm?.close()
        }
        return task.task
    }
}
