/*
 * Stores an archived jobs payload in Realm off the calling thread. Each entry's address, user and
 * job, plus all of its quotes and receipts flattened in entry order, become Realm lists that
 * ArchivedJobsTransaction writes in one transaction. The outcome goes into a TaskCompletionSource,
 * so the returned task is already finished and holds either the page or a DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.addresses.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload
import com.zalmerix.jiffypro.sources.stores.users.models.toRealmList

import io.realm.Realm

import java.util.concurrent.Callable

internal class ArchivedJobsRealmCallable<V>(
    private val payload: JobsListPayload,
    private val completion: (Boolean, Int?, DataError?) -> Unit,
    private val page: Int?,
) : Callable<Task<Int>> {

    override fun call(): Task<Int> {
        var realm: Realm? = null
        val source = TaskCompletionSource<Int>()
        try {
            realm = Realm.getDefaultInstance()

            // The casts hold because map and flatten build ArrayList instances, and a failing cast
            // would be caught below like any database error.
            val addresses = (payload.jobsList.map { it.address } as ArrayList).toRealmList()
            val users = (payload.jobsList.map { it.user } as ArrayList).toRealmList()
            val quotes = (payload.jobsList.map { it.quotes }.flatten() as ArrayList).toRealmList()
            val jobs = (payload.jobsList.map { it.job } as ArrayList).toRealmList()
            val receipts = (payload.jobsList.map { it.receipts }.flatten() as ArrayList).toRealmList()
            val transaction = ArchivedJobsTransaction(
                realm = realm,
                addresses = addresses,
                users = users,
                quotes = quotes,
                jobs = jobs,
                receipts = receipts
            )
            // executeTransaction commits when the transaction returns and cancels the write when
            // it throws, so a failure stores nothing from this payload.
            realm.executeTransaction(transaction)

            // Success is set on the returned task, with the page that was passed in.
            source.setResult(page)
        } catch (exception: Exception) {
            val error = DataError.DatabaseFailure(exception)
            LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Integer: ${exception.localizedMessage}."))
            // Errors are carried by the returned task instead of being thrown to the caller.
            source.setError(error)
        } finally {
            // This runs on both paths, and realm is still null when getDefaultInstance itself
            // threw.
            realm?.close()
        }
        return source.task
    }

}
