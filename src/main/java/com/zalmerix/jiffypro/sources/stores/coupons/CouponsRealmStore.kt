/*
 * Keeps coupons in the default Realm database. Each operation runs in a Bolts background task.
 * That task opens its own Realm instance, does one query or write, and sets either a result or a
 * DatabaseFailure on a TaskCompletionSource. The instance is closed in finally, and the finished
 * task is passed with the caller's completion to continueOnUiWithCompletion.
 */
package com.zalmerix.jiffypro.sources.stores.coupons

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.coupons.models.Coupon
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType
import io.realm.Realm
import java.util.concurrent.Callable

class CouponsRealmStore : CouponsCacheStore {

    override fun fetch(completion: (Boolean, List<CouponType>?, DataError?) -> Unit) {
        val task = Task.callInBackground(Callable {
            val tcs = TaskCompletionSource<List<CouponType>>()
            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                val results = realm.where(CouponRealmObject::class.java).findAll()
                // Each row is copied into a Coupon while the Realm is still open, because managed
                // objects cannot be read after close. An empty table gives an empty list, not an
                // error.
                val items = results.map { Coupon(it) }
                tcs.setResult(items)
            } catch (e: Exception) {
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: " + e.localizedMessage + "."))
                tcs.setError(DataError.DatabaseFailure(e))
            } finally {
                // Closing in finally releases the instance on both the success path and the
                // exception path. realm stays null if getDefaultInstance itself threw.
                realm?.close()
            }

            tcs.task
        })
        task.continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdate(request: CouponType, completion: (Boolean, CouponType?, DataError?) -> Unit) {
        val task = Task.callInBackground(Callable {
            val tcs = TaskCompletionSource<CouponType>()
            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                // Realm writes must run inside a transaction. insertOrUpdate inserts the coupon or
                // overwrites the existing row with the same primary key.
                realm.executeTransaction { realm -> realm.insertOrUpdate(CouponRealmObject(request)) }
                // Reading back by id returns the coupon as stored, not the request object. A
                // missing row is reported as NonExistent.
                val result = realm.where(CouponRealmObject::class.java).equalTo("id", request.id).findFirst()
                if (result == null) {
                    tcs.setError(DataError.NonExistent)
                } else {
                    tcs.setResult(Coupon(result))
                }
            } catch (e: Exception) {
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving CouponType: " + e.localizedMessage + "."))
                tcs.setError(DataError.DatabaseFailure(e))
            } finally {
                realm?.close()
            }

            tcs.task
        })
        task.continueOnUiWithCompletion(completion)
    }

    override fun delete(id: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        val task = Task.callInBackground(Callable {
            val tcs = TaskCompletionSource<Void?>()
            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                val result = realm.where(CouponRealmObject::class.java).equalTo("id", id).findFirst()
                // If no coupon has this id, the transaction does nothing and the delete still
                // succeeds with a null result.
                realm.executeTransaction {
                    if (result != null) {
                        result.deleteFromRealm()
                    }
                }
                tcs.setResult(null)
            } catch (e: Exception) {
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Void: " + e.localizedMessage + "."))
                tcs.setError(DataError.DatabaseFailure(e))
            } finally {
                realm?.close()
            }

            tcs.task
        })
        task.continueOnUiWithCompletion(completion)
    }
}
