/*
 * An update Request carries only the three flags and no id.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions.models

sealed class SubscriptionModels {

    class Request(
            val email: Boolean,
            val alert: Boolean,
            val text: Boolean
    ) : SubscriptionModels()
}
