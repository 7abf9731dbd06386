/*
 * Creates a ChatChannel from the document snapshot carried by each change in the second
 * all-channels subscription. The change type plays no part, so removed documents are only excluded
 * if filtered beforehand.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannel

typealias ChatFirebaseStoreSubscribeAllChannelsSecondMapper = ((DocumentChange) -> ChatChannel)

object ChatFirebaseStoreSubscribeAllChannelsSecondMapper_ : ChatFirebaseStoreSubscribeAllChannelsSecondMapper {
    override operator fun invoke(change: DocumentChange): ChatChannel {
        val document: DocumentSnapshot = change.document
        return ChatChannel(document)
    }
}
