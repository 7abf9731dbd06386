/*
 * Caches tiered rate fee items in the default Realm database. fetch reads every stored item and
 * set writes a TieredRateFees in one transaction. Each runs on Task.callInBackground and puts a
 * result or a DataError.DatabaseFailure into a TaskCompletionSource. That task goes to
 * continueOnUiWithCompletion, which hands the outcome to the caller's completion.
 */
package com.zalmerix.jiffypro.sources.stores.stats

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import io.realm.Realm

class ProStatsCacheStore: ProStatsCacheStoreType {
    override fun fetch(completion: (success: Boolean, response: List<TieredRateFeesItem>?, error: DataError?) -> Unit) {
        // The Realm instance is opened and closed inside this background block, so it is never
        // shared with the calling thread.
        Task.callInBackground {
            val tcs = TaskCompletionSource<List<TieredRateFeesItem>>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                val realmResults = realm
                        .where(TieredRateFeesItemRealmObject::class.java)
                        .findAll()

                // Each row is copied into a plain item before the finally block closes Realm,
                // because managed Realm objects can't be read once their instance is closed. An
                // empty table gives an empty list and still succeeds.
                val result = mutableListOf<TieredRateFeesItem>()
                for (realmItem in realmResults) {
                    result.add(TieredRateFeesItem(realmItem))
                }

                tcs.setResult(result)
            } catch (e: Exception) {
                val error = DataError.DatabaseFailure(e)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${e.localizedMessage}."))
                tcs.setError(error)
            } finally {
                realm?.close()
            }
            return@callInBackground tcs.task
        }.continueOnUiWithCompletion(completion)
    }

    override fun set(tieredRateFees: TieredRateFees, completion: (success: Boolean, response: List<TieredRateFeesItem>?, error: DataError?) -> Unit) {
        Task.callInBackground {
            val tcs = TaskCompletionSource<List<TieredRateFeesItem>>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                val realmList = tieredRateFees.toRealmList()

                // insertOrUpdate updates stored rows whose primary key matches and adds the
                // others. Stored rows missing from the input are not deleted.
                realm.executeTransaction({
                    it.insertOrUpdate(realmList)
                })

                // The response is the input itself, not a fresh read from the database.
                tcs.setResult(tieredRateFees)
            } catch (e: Exception) {
                val error = DataError.DatabaseFailure(e)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${e.localizedMessage}."))
                tcs.setError(error)
            } finally {
                realm?.close()
            }
            return@callInBackground tcs.task
        }.continueOnUiWithCompletion(completion)
    }
}
