/*
 * Implements the subscription cache on the default Realm database. Each operation runs on a Bolts
 * background thread and opens its own Realm instance, which the finally block closes. It reports
 * through a TaskCompletionSource whose task goes, with the caller's completion, to
 * continueOnUiWithCompletion. Any exception is logged and becomes DataError.DatabaseFailure. No
 * state is kept between calls.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.Subscription
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionType
import io.realm.Realm

class SubscriptionsRealmStore: SubscriptionsCacheStore {


    override fun fetch(completion: (Boolean, SubscriptionType?, DataError?) -> Unit) {

        // The callable returns result.task, which holds either the converted value or the
        // DataError set below.
        val task = Task.callInBackground {

            val result = TaskCompletionSource<SubscriptionType>()

            var realm: Realm? = null
            try {
                // Realm instances must be closed by the thread that opened them. The finally block
                // does this on success or failure. The null check covers the case where
                // getDefaultInstance itself throws.
                realm = Realm.getDefaultInstance()

                realm.let {
                    val results = it.where(SubscriptionRealmObject::class.java)
                            .findAll()

                    // Rows are turned into Subscription values while the realm is still open,
                    // because managed Realm objects can't be read after it closes.
                    val items = results.map {
                        Subscription(it)
                    }

                    // Only the first row is used. With no rows the result is null, so the
                    // completion gets no subscription rather than an error.
                    result.setResult(items.firstOrNull())
                }
            } catch (error: Exception) {
                val e = DataError.DatabaseFailure(error)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving" +
                        " SubscriptionType: ${error.localizedMessage}."))

                result.setError(e)
            } finally {
                realm?.close()
            }

            result.task
        }

        task.continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdate(request: SubscriptionType, completion: (Boolean, SubscriptionType?, DataError?) -> Unit) {
        val task = Task.callInBackground {

            val result = TaskCompletionSource<SubscriptionType>()

            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()

                realm.let {
                    // Realm writes must run inside a transaction, and this one commits before the
                    // read below.
                    it.executeTransaction { realm ->
                        val config = SubscriptionRealmObject(request)

                        realm.insertOrUpdate(config)
                    }

                    // The row is read back by id, so the caller gets the stored data, not the
                    // request. If nothing is found, the caller gets DataError.NonExistent.
                    val obj = it.where(SubscriptionRealmObject::class.java)
                            .equalTo("id", request.id)
                            .findFirst()

                    if (obj == null) {
                        result.setError(DataError.NonExistent)
                    } else {
                        result.setResult(Subscription(obj))
                    }
                }
            } catch (error: Exception) {
                val e = DataError.DatabaseFailure(error)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving" +
                        " SubscriptionType: ${error.localizedMessage}."))

                result.setError(e)
            } finally {
                realm?.close()
            }

            result.task
        }

        task.continueOnUiWithCompletion(completion)
    }

    override fun delete(id: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        val task = Task.callInBackground {

            val result = TaskCompletionSource<Void>()

            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()

                realm.let {
                    // The lookup runs before the transaction, but deleteFromRealm must run inside
                    // one.
                    val obj = it.where(SubscriptionRealmObject::class.java)
                            .equalTo("id", id)
                            .findFirst()

                    it.executeTransaction {
                        obj?.deleteFromRealm()
                    }

                    // Success is reported even when no row had this id, since a null obj deletes
                    // nothing.
                    result.setResult(null)
                }
            } catch (error: Exception) {
                val e = DataError.DatabaseFailure(error)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving" +
                        " Void: ${error.localizedMessage}."))

                result.setError(e)
            } finally {
                realm?.close()
            }

            result.task
        }

        task.continueOnUiWithCompletion(completion)
    }
}
