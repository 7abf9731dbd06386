/*
 * Contract for storing, reading and unsubscribing chat channel subscription tokens.
 */
package com.zalmerix.pro.common.firebasesubscriptiontoken

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken

interface FirebaseSubscriptionTokenWorkerType {
    fun getChatChannelsSubscriptionToken(): SubscriptionToken
    fun setChatChannelsSubscriptionToken(token: SubscriptionToken?)
    fun unsubscribeChatChannelsSubscriptionToken()
}
