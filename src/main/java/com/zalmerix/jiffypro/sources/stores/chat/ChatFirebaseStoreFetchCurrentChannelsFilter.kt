/*
 * Decides which Firestore document changes reach the current-channels fetch: only additions and
 * modifications pass, so removals are dropped before any mapping.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.google.firebase.firestore.DocumentChange

typealias ChatFirebaseStoreFetchCurrentChannelsFilter = ((DocumentChange) -> Boolean)

object ChatFirebaseStoreFetchCurrentChannelsFilter_ : ChatFirebaseStoreFetchCurrentChannelsFilter {
    override operator fun invoke(change: DocumentChange): Boolean {
        // The set is rebuilt on every call and leaves out REMOVED.
        val acceptableDocChangeTypes: Set<DocumentChange.Type> =
            setOf(DocumentChange.Type.ADDED, DocumentChange.Type.MODIFIED)
        return acceptableDocChangeTypes.contains(change.type)
    }
}
