/*
 * Declares callback-based cache operations for a subscription: reading it, storing a new or
 * changed value, and removing one by numeric id.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionType

interface SubscriptionsCacheStore {

    fun fetch(
        completion: (
            success: Boolean,
            response: SubscriptionType?,
            error: DataError?
        ) -> Unit
    )

    fun createOrUpdate(
        request: SubscriptionType,
        completion: (
            success: Boolean,
            response: SubscriptionType?,
            error: DataError?
        ) -> Unit
    )

    /**
     * Delete has no payload, so its response is typed Void? and callers check only success and
     * error.
     */
    fun delete(id: Int, completion: (success: Boolean, response: Void?, error: DataError?) -> Unit)
}
