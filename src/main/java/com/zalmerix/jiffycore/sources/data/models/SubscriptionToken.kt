package com.zalmerix.jiffycore.sources.data.models

import com.google.firebase.firestore.ListenerRegistration

/**
 * This class manages the Firestore subscription lifecycle.
 *
 * @property listener the snapshot listener registration to remove upon stop of the subscription
 * process.
 */
class SubscriptionToken(val listener: ListenerRegistration) {
    /**
     * stops the subscription process by removing the Firestore listener registration.
     */
    fun remove() {
        listener.remove()
    }
}
