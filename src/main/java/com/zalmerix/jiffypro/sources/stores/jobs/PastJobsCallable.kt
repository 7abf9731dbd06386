/*
 * Takes a jobs list payload, writes its addresses, users, quotes, jobs and receipts into the
 * default Realm, then builds expanded job types from the stored jobs. All work runs synchronously
 * inside call(), and the task it returns is already finished. That task holds either the expanded
 * list or a DataError.DatabaseFailure. The completion passed in is only kept as a field; call()
 * itself never invokes it.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.addresses.models.toRealmList as toAddressRealmList
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList as toJobRealmList
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList as toQuoteRealmList
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList as toReceiptRealmList
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload
import com.zalmerix.jiffypro.sources.stores.users.models.toRealmList as toUserRealmList

import io.realm.Realm

import java.util.concurrent.Callable

/**
 * Implies Pastjobs callable class
 * @property payload Jobs list payload captor
 * @property completion Completion block captor
 */
class PastJobsCallable(private val payload: JobsListPayload, private val completion: (Boolean, ArrayList<ExpandedJobType>?, DataError?) -> Unit) : Callable<Task<ArrayList<ExpandedJobType>>> {

    /**
     * Call
     *
     * @return Task<ArrayList<ExpandedJobType>>
     */
    override fun call(): Task<ArrayList<ExpandedJobType>> {
        // The caller hands this source's result or error to the completion on the UI thread.
        val continuation = TaskCompletionSource<ArrayList<ExpandedJobType>>()
        // The Realm is declared nullable outside the try so that the finally block closes it only
        // when getDefaultInstance succeeded.
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            val addressesRealmList = (payload.jobsList.map { it.address } as ArrayList).toAddressRealmList()
            val usersRealmList = (payload.jobsList.map { it.user } as ArrayList).toUserRealmList()
            // Quotes and receipts are flattened across jobs, so two jobs with 2 and 3 quotes give
            // one list of 5.
            val quotesRealmList = (payload.jobsList.map { it.quotes }.flatten() as ArrayList).toQuoteRealmList()
            val pastJobsRealmList = (payload.jobsList.map { it.job } as ArrayList).toJobRealmList()
            val receiptsRealmList = (payload.jobsList.map { it.receipts }.flatten() as ArrayList).toReceiptRealmList()

            // All five lists are written in one transaction, so either every list is stored or
            // none is; insertOrUpdate replaces rows that share a primary key.
            realm.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    realm.insertOrUpdate(addressesRealmList)
                    realm.insertOrUpdate(usersRealmList)
                    realm.insertOrUpdate(quotesRealmList)
                    realm.insertOrUpdate(pastJobsRealmList)
                    realm.insertOrUpdate(receiptsRealmList)
                }
            })

            val expandedJobsList: ArrayList<ExpandedJobType> = ArrayList()
            // Expansion runs on the same open Realm after the commit. Jobs whose expansion returns
            // null are skipped, so the result can be shorter than the payload.
            for (job in pastJobsRealmList) {
                val expandedJobType = job.expanded(realm)
                if (expandedJobType != null) {
                    expandedJobsList.add(expandedJobType)
                }
            }
            // The source is set even when no job expands, including when the payload is empty: the
            // completion then gets an empty list.
            continuation.setResult(expandedJobsList)
        } catch (e: Exception) {
            // Any exception from the conversion, the transaction or the expansion lands here, so
            // the source gets an error instead of a result.
            LogHelper.e(messages = *arrayOf("Database error occurred while retrieving ArrayList: ${e.localizedMessage}."))
            continuation.setError(DataError.DatabaseFailure(e))
        } finally {
            // The Realm is closed on both the success path and the error path.
            realm?.close()
        }
        return continuation.task
    }
}
