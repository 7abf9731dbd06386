/*
 * Accepts only ADDED and MODIFIED document changes for the second recent-channels subscription,
 * rejecting REMOVED entries before they are mapped. A fresh set of accepted types is built each
 * time it runs.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.google.firebase.firestore.DocumentChange

typealias ChatFirebaseStoreSubscribeRecentChannelsSecondFilter = ((DocumentChange) -> Boolean)

object ChatFirebaseStoreSubscribeRecentChannelsSecondFilter_ : ChatFirebaseStoreSubscribeRecentChannelsSecondFilter {
    override operator fun invoke(change: DocumentChange): Boolean {
        val acceptableDocChangeTypes: Set<DocumentChange.Type> =
            setOf(DocumentChange.Type.ADDED, DocumentChange.Type.MODIFIED)
        return acceptableDocChangeTypes.contains(change.type)
    }
}
