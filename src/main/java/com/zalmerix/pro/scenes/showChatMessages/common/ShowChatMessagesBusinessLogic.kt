/*
 * Declares what a chat screen can ask for: subscribing to a channel's messages and read status,
 * fetching the channel, older messages, jobs, services, the profile and credit address info, and
 * creating text messages, image messages and job reschedules. Most methods return Unit, so their
 * results reach the screen some other way. fetchServices hands them to its completion, and the few
 * methods with return values answer directly.
 */
package com.zalmerix.pro.scenes.showChatMessages.common

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

interface ShowChatMessagesBusinessLogic {
    
    // Subscribe
    fun subscribeIncomingMessages(request : ShowChatMessagesModels.Request): SubscriptionToken?
    fun markAsUnread(request : ShowChatMessagesModels.Request)
    fun markAllAsRead(request: ShowChatMessagesModels.Request)
    
    // Fetch
    fun fetchChannel(request: ShowChatMessagesModels.Request)
    fun fetchJobBySlug(slug: String)
    fun fetchPreviousMessages(request: ShowChatMessagesModels.MessagesRequest)
    fun isProfessional(uid: String) : Boolean
    fun subscribeReadStatus(channelID: String) :SubscriptionToken?
    fun fetchProfile()
    /**
     * Results come back through this completion instead. The list and the DataError are both
     * nullable, so each callback must handle null.
     */
    fun fetchServices(completion: (Boolean, List<RegionalServiceType>?,DataError?) -> Unit)
    fun fetchUsersCreditAddressInfo(userID: String)
    fun fetchUsersCreditAddressInfoInit(userID: String)
    // Create
    fun createMessage(request: ChatModels.MessageRequest)
    fun createImageMessage(request: ChatModels.ImageMessageRequest)
    fun rescheduleJob(request: JobModels.RescheduleRequest)
    /**
     * Returns Boolean?, so a caller has three cases to handle: true, false and null.
     */
    fun fetchAppFeatures(feature: String): Boolean?
}
