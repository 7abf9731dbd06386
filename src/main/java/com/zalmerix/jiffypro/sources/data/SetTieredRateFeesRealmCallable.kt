/*
 * Converts TieredRateFees into a list of Realm items and writes them in one write transaction
 * through SetTieredRateFeesTransaction, returning an already completed Bolts Task with the fees or
 * the error. Unlike the payload callables, it takes no store and records no sync activity.
 */
package com.zalmerix.jiffypro.sources.data

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.professionals.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees

import io.realm.Realm

import java.util.concurrent.Callable

/** Callable for storing the tiered rate fees into local realm. */
internal class SetTieredRateFeesRealmCallable(
    private val fees: TieredRateFees
) : Callable<Task<TieredRateFees>> {

    override fun call(): Task<TieredRateFees> {
        val task = TaskCompletionSource<TieredRateFees>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // The conversion runs before the transaction, so a failure here writes nothing.
            val feesList = fees.toRealmList()
            val transaction = SetTieredRateFeesTransaction(realm, feesList)
            // The write commits as a whole, or it is cancelled and the exception rethrown into the
            // catch block.
            realm.executeTransaction(transaction)
            task.setResult(fees)
        } catch (e: Exception) {
            // Only DataError and PaymentError are wrapped as DatabaseFailure; any other exception
            // is passed on as it is.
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
                message = "Database error occurred while retrieving ${TieredRateFees::class.java}: ${e.localizedMessage}."
            )
            task.setError(customError)
        } finally {
            // realm is null when getDefaultInstance threw, so only an opened Realm is closed.
            realm?.close()
        }
        return task.task
    }
}
