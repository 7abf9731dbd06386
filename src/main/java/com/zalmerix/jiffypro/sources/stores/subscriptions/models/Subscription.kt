/*
 * In-memory subscription with an id and three notification flags, each defaulting to 0 or false.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions.models

data class Subscription(
        override var id: Int = 0,
        override var email: Boolean = false,
        override var alert: Boolean = false,
        override var text: Boolean = false
): SubscriptionType {

    /**
     * Copies every field from any SubscriptionType; a null source leaves the defaults, id 0 and
     * all flags false.
     */
    constructor(from: SubscriptionType?): this() {
        from?.let {
            this.id = it.id
            this.email = it.email
            this.alert = it.alert
            this.text = it.text
        }
    }
}
