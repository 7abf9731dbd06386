/*
 * Chat channel subscription tokens live in one shared list. Set appends non-null tokens, get
 * returns the first one added, and unsubscribe calls remove on each token before emptying the
 * list.
 */
package com.zalmerix.pro.common.firebasesubscriptiontoken

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken

object FirebaseSubscriptionTokenWorker : FirebaseSubscriptionTokenWorkerType {
    private val firebaseChatChannelsSubscriptionTokenList =
        arrayListOf<SubscriptionToken>()

    override fun getChatChannelsSubscriptionToken(): SubscriptionToken {
        // Throws NoSuchElementException when no token has been set.
        return firebaseChatChannelsSubscriptionTokenList.first()
    }

    override fun setChatChannelsSubscriptionToken(token: SubscriptionToken?) {
        token?.let { this.firebaseChatChannelsSubscriptionTokenList.add(it) }
    }

    override fun unsubscribeChatChannelsSubscriptionToken() {
        firebaseChatChannelsSubscriptionTokenList.forEach { it.remove() }
        firebaseChatChannelsSubscriptionTokenList.clear()
    }
}
