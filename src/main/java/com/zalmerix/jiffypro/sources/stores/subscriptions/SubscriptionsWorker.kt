package com.zalmerix.jiffypro.sources.stores.subscriptions

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionModels
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionType

class SubscriptionsWorker(val store: SubscriptionsStore, val cacheStore: SubscriptionsCacheStore): SubscriptionsWorkerType {

    /**
     * completion can run twice, first with cached data and then with remote data, so callers must
     * handle a second call. The remote fetch starts only after a successful cache read; a failed
     * read is reported with its error.
     */
    override fun fetch(completion: (success: Boolean, model: SubscriptionType?, error: DataError?) -> Unit) {
        // Fetch from cache
        cacheStore.fetch { success01, data01, error01 ->
            if (!success01) { completion(false, null, error01); return@fetch }

            if (data01 != null) {
                completion(success01, data01, error01)
            }

            // Call remote storage
            store.fetch { success02, data02, error02 ->
                if (!success02) { completion(false, null, error02); return@fetch }
                if (data02 == null) { return@fetch }
                completion(true, data02, null)

                // The cache write runs after the caller already has the remote data. A failed
                // write is only logged and never reaches completion.
                cacheStore.createOrUpdate(data02) { success, _, error ->
                    if (!success) {
                        LogHelper.e("Could not save new or updated notification locally from remote storage: ${error?.localizedMessage}.")
                    }
                }
            }
        }
    }

    /**
     * Goes to remote storage only. The cache is refreshed after the caller gets the result.
     */
    override fun update(request: SubscriptionModels.Request, completion: (success: Boolean, model: SubscriptionType?, error: DataError?) -> Unit) {
        store.update(request = request) { success, data, error ->
            if (data == null || !success) { completion(false, null, error); return@update }
            completion(true, data, null)

            cacheStore.createOrUpdate(data) { success01, _, error01 ->
                if (!success01) {
                    LogHelper.e("Could not save new or updated notification locally from remote storage: ${error01?.localizedMessage}.")
                }
            }
        }
    }
}
