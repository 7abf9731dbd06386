/*
 * Builds a ChatChannel from each Firestore document change by passing the changed document
 * snapshot to its constructor. The change type is never consulted, so a removed document would map
 * too unless it is filtered first.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannel

typealias ChatFirebaseStoreFetchCurrentChannelsMapper = ((DocumentChange) -> ChatChannel)

object ChatFirebaseStoreFetchCurrentChannelsMapper_ : ChatFirebaseStoreFetchCurrentChannelsMapper {
    override operator fun invoke(change: DocumentChange): ChatChannel {
        val document: DocumentSnapshot = change.document
        return ChatChannel(document)
    }
}
