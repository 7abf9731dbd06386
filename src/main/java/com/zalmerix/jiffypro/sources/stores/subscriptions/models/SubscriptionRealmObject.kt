/*
 * Realm-stored form of a subscription; the id primary key means one stored object per id.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm model classes must be open and need a no-argument constructor, which the default values
 * supply.
 */
open class SubscriptionRealmObject(
        // Variables
        @PrimaryKey override var id: Int = 0,
        override var email: Boolean = false,
        override var alert: Boolean = false,
        override var text: Boolean = false
        // Constructors
): RealmObject(), SubscriptionType{

    /**
     * Turns any SubscriptionType, such as a Subscription, into a storable object; null gives id 0
     * with all flags false.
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
