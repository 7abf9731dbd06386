/*
 * Keeps decline reasons in the default Realm, with methods that read them all, write one, and
 * delete one by id. Each method does its work inside Task.callInBackground, opens its own Realm
 * instance and closes it in a finally block. It records the outcome on a TaskCompletionSource, and
 * the task of that source is returned from the background block. The resulting nested task is
 * handed with the caller's callback to continueOnUiWithCompletion. Exceptions thrown while working
 * with the database become DataError.DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReason
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonType
import io.realm.Realm

class DeclineReasonRealmStore: DeclineReasonsCacheStore {
    override fun fetch(completion: ((Boolean, List<DeclineReasonType>?, DataError?) -> Unit)) {
        // The outer task yields the inner one, which is already finished when the block returns,
        // because setResult or setError runs before task.task is returned.
        val task: Task<Task<List<DeclineReasonType>>> = Task.callInBackground {
            val task = TaskCompletionSource<List<DeclineReasonType>>()
            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                val realms = realm?.where(DeclineReasonRealmObject::class.java)?.findAll()
                // Rows are mapped to DeclineReason inside the try, while the instance is still
                // open, since the finally block closes it right after.
                task.setResult(realms?.map { DeclineReason(it) })
            } catch (exception: Exception) {
                val err = DataError.DatabaseFailure(exception)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${exception.localizedMessage}."))
                task.setError(err)
            } finally {
                realm?.close()
            }

            task.task
        }

        task.continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdate(request: DeclineReasonType, completion: ((Boolean, DeclineReasonType?, DataError?) -> Unit)) {
        val task: Task<Task<DeclineReasonType>> = Task.callInBackground {
            val task = TaskCompletionSource<DeclineReasonType>()
            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                // Realm only accepts writes inside a transaction, so the object built from the
                // request is written with insertOrUpdate within executeTransaction.
                realm?.executeTransaction {
                    val realmObject = DeclineReasonRealmObject(request)

                    realm.insertOrUpdate(realmObject)
                }

                // The row is read back by the request's id after the write, so the callback
                // receives the stored state; if no row matches, NonExistent is reported instead.
                val realms = realm?.where(DeclineReasonRealmObject::class.java)
                        ?.equalTo("id", request.id)
                        ?.findFirst()

                if (realms == null) {
                    task.setError(DataError.NonExistent)
                } else {
                    task.setResult(DeclineReason(realms))
                }
            } catch (exception: Exception) {
                val err = DataError.DatabaseFailure(exception)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving DeclineReasonType: ${exception.localizedMessage}."))
                task.setError(err)
            } finally {
                realm?.close()
            }
            task.task
        }

        task.continueOnUiWithCompletion(completion)
    }

    override fun delete(id: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        val task: Task<Task<Void>> = Task.callInBackground {
            val task = TaskCompletionSource<Void>()
            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                // The lookup runs before the transaction. An id with no match leaves realmObject
                // null, so the transaction does nothing and the call still reports success with a
                // null result.
                val realmObject = realm?.where(DeclineReasonRealmObject::class.java)
                        ?.equalTo("id", id)
                        ?.findFirst()

                realm?.executeTransaction {
                    realmObject?.deleteFromRealm()
                }
                task.setResult(null)
            } catch (exception: Exception) {
                val err = DataError.DatabaseFailure(exception)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Void: ${exception.localizedMessage}."))
                task.setError(err)
            } finally {
                realm?.close()
            }

            task.task
        }

        task.continueOnUiWithCompletion(completion)
    }
}
