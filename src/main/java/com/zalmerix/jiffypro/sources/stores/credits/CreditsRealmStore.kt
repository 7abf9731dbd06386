/*
 * Stores one credit record per currency in the default Realm database, with fetch,
 * create-or-update and delete, each run inside Task.callInBackground. Every method opens its own
 * Realm instance and runs its query or write transaction. It then sets a result or error on a
 * TaskCompletionSource and closes the instance in finally. The source's task is returned and
 * passed with the caller's completion to continueOnUiWithCompletion. Currency matching ignores
 * case.
 */
package com.zalmerix.jiffypro.sources.stores.credits

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.credits.models.Credit
import com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject
import com.zalmerix.jiffypro.sources.stores.credits.models.CreditType

import io.realm.Case
import io.realm.Realm

class CreditsRealmStore: CreditsCacheStore {

    /**
     * Returns the first record whose currency matches ignoring case, so "usd" finds a record
     * stored as "USD". If nothing matches, the task fails with DataError.NonExistent rather than
     * succeeding with null.
     */
    override fun fetch(currency: String, completion: (succeeded: Boolean, data: CreditType?, error: DataError?) -> Unit) {
        Task.callInBackground {
            val source = TaskCompletionSource<CreditType>()
            var database: Realm? = null
            try {
                // Opened inside try so that a failure to open is also caught; database then stays
                // null and finally skips close.
                database = Realm.getDefaultInstance()
                val request = database.where(CreditRealmObject::class.java).equalTo("currency", currency, Case.INSENSITIVE).findFirst()
                // The Credit is built while the Realm instance is still open, before finally
                // closes it.
                if (request == null) source.setError(DataError.NonExistent)
                else source.setResult(Credit(request))
            }
            catch (error: Exception) {
                // The when subject is the DataError class itself, so the first branch is taken and
                // the caught exception is wrapped in DataError.DatabaseFailure.
                val failure: Exception? = when (DataError::class.java as Any) {
                    DataError::class.java -> DataError.DatabaseFailure(error)
                    is PaymentError -> PaymentError.DatabaseFailure(error)
                    else -> null
                }
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving CreditType: ${error.localizedMessage}."))
                source.setError(failure)
            }
            finally {
                // Runs on success and failure alike, after the result or error has already been
                // set on the source.
                database?.close()
            }
            source.task
        }.continueOnUiWithCompletion(completion)
    }

    /**
     * Writes the record, then reads it back by currency so the caller gets what the database holds
     * after the write. A missing row at that point is reported as DataError.NonExistent.
     */
    override fun createOrUpdate(request: CreditType, completion: (succeeded: Boolean, data: CreditType?, error: DataError?) -> Unit) {
        Task.callInBackground {
            val source = TaskCompletionSource<CreditType>()
            var database: Realm? = null
            try {
                database = Realm.getDefaultInstance()

                // Realm writes must run inside a transaction; insertOrUpdate adds the object or
                // overwrites the stored one it matches.
                database.executeTransaction {
                    it.insertOrUpdate(CreditRealmObject(request))
                }

                val response = database.where(CreditRealmObject::class.java).equalTo("currency", request.currency, Case.INSENSITIVE).findFirst()
                if (response == null) source.setError(DataError.NonExistent)
                else source.setResult(Credit(response))
            }
            catch (error: Exception) {
                val failure: Exception? = when (DataError::class.java as Any) {
                    DataError::class.java -> DataError.DatabaseFailure(error)
                    is PaymentError -> PaymentError.DatabaseFailure(error)
                    else -> null
                }
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving CreditType: ${error.localizedMessage}."))
                source.setError(failure)
            }
            finally {
                database?.close()
            }
            source.task
        }.continueOnUiWithCompletion(completion)
    }

    /**
     * Succeeds with a null result whether or not a record matched, so deleting an absent currency
     * is a no-op, not an error.
     */
    override fun delete(currency: String, completion: (succeeded: Boolean, data: Void?, error: DataError?) -> Unit) {
        Task.callInBackground {
            val source = TaskCompletionSource<Void>()
            var database: Realm? = null
            try {
                database = Realm.getDefaultInstance()

                val request = database.where(CreditRealmObject::class.java).equalTo("currency", currency, Case.INSENSITIVE).findFirst()
                // The object is looked up outside the transaction, but deleting it must happen
                // inside one; if it is null, the transaction does nothing.
                database.executeTransaction {
                    request?.deleteFromRealm()
                }
                source.setResult(null)
            }
            catch (error: Exception) {
                val failure: Exception? = when (DataError::class.java as Any) {
                    DataError::class.java -> DataError.DatabaseFailure(error)
                    is PaymentError -> PaymentError.DatabaseFailure(error)
                    else -> null
                }
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Void: ${error.localizedMessage}."))
                source.setError(failure)
            }
            finally {
                database?.close()
            }
            source.task
        }.continueOnUiWithCompletion(completion)
    }

}
