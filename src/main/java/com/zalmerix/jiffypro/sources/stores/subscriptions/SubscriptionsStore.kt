/*
 * Declares the subscription store contract: fetch reads the current SubscriptionType and update
 * applies a SubscriptionModels.Request. Both report through a completion with a Boolean, the value
 * and a DataError.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionModels
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionType

interface SubscriptionsStore {

    fun fetch(completion: (Boolean, SubscriptionType?, DataError?) -> Unit)

    fun update(request: SubscriptionModels.Request, completion: (Boolean, SubscriptionType?, DataError?) -> Unit)

}
