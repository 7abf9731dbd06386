package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.addresses.models.toRealmList as toAddressRealmList
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList as toJobRealmList
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList as toQuoteRealmList
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList as toReceiptRealmList
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload
import com.zalmerix.jiffypro.sources.stores.users.models.toRealmList as toUserRealmList

import io.realm.Realm

/**
 * Implies Fetch complete jobs callback
 * @property completion Completion block captor
 * @property page Page number handed back to the completion block
 */
internal class FetchCompletedJobsCallback(
    private val completion: (Boolean, Int?, DataError?) -> Unit,
    private val page: Int?) : (Boolean, JobsListPayload?, DataError?) -> Unit {

    /**
     * Invoke
     *
     * @param flag Success / failure
     * @param payload Jobs list payload
     * @param error Data error
     */
    override fun invoke(flag: Boolean, payload: JobsListPayload?, error: DataError?) {
        // Only a successful call with a non-null payload does any work; any other call reports
        // failure to the completion with the given error.
        if (flag && payload != null) {
            // Runs the storage work on a background thread, and the resulting task is handed to
            // continueOnUiWithCompletion.
            Task.callInBackground {
                val continuation = TaskCompletionSource<Int>()
                var realm: Realm? = null
                try {
                    // The Realm instance is opened on the same background thread that uses it, and
                    // it is closed in finally.
                    realm = Realm.getDefaultInstance()
                    // All five lists are built before the write transaction starts. Quotes and
                    // receipts are flattened, so two jobs with three quotes each give six quote
                    // rows.
                    val addressesRealmList = (payload.jobsList.map { it.address } as ArrayList).toAddressRealmList()
                    val usersRealmList = (payload.jobsList.map { it.user } as ArrayList).toUserRealmList()
                    val quotesRealmList = (payload.jobsList.map { it.quotes }.flatten() as ArrayList).toQuoteRealmList()
                    val completeJobsRealmList = (payload.jobsList.map { it.job } as ArrayList).toJobRealmList()
                    val receiptsRealmList = (payload.jobsList.map { it.receipts }.flatten() as ArrayList).toReceiptRealmList()

                    // One transaction means all five lists are committed together, or nothing is
                    // committed if any insert throws. insertOrUpdate replaces rows whose primary
                    // key already exists.
                    realm.executeTransaction {
                        it.insertOrUpdate(addressesRealmList)
                        it.insertOrUpdate(usersRealmList)
                        it.insertOrUpdate(quotesRealmList)
                        it.insertOrUpdate(completeJobsRealmList)
                        it.insertOrUpdate(receiptsRealmList)
                    }

                    // Success is set on the task returned below, with the page
                    // number passed back unchanged.
                    continuation.setResult(page)
                } catch (e: Exception) {
                    LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Integer: ${e.localizedMessage}."))
                    // Failures do not call the completion here. The DatabaseFailure is set on the
                    // task returned below instead.
                    continuation.setError(DataError.DatabaseFailure(e))
                } finally {
                    // realm is still null if getDefaultInstance threw, so the safe call skips
                    // closing in that case.
                    realm?.close()
                }
                return@callInBackground continuation.task
            }.continueOnUiWithCompletion(completion)
        } else {
            completion.invoke(false, null, error)
        }
    }
}
