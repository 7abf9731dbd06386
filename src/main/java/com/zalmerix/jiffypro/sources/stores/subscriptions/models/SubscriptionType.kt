/*
 * Common shape of the in-memory and Realm subscriptions, so each converts from the other through
 * it.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions.models

interface SubscriptionType {
    var id: Int
    var email: Boolean
    var alert: Boolean
    var text: Boolean
}
