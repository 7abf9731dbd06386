/*
 * Declares the calls that turn data results into screen updates for the chat screen. Four outcomes
 * come as overload pairs: one takes a model and the other takes a DataError. Kotlin picks between
 * them by argument type, so a caller just passes whichever value it has.
 */
package com.zalmerix.pro.scenes.showChatMessages.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

interface ShowChatMessagesPresentable {
    
    // Setup
    fun presentFetchedChannel(response: ShowChatMessagesModels.Response)
    
    fun presentCreatedMessage()
    
    fun presentCreatedMessage(error: DataError)
    
    fun presentIncomingMessages(response: ShowChatMessagesModels.UpdatedMessageResponse)
    
    fun presentFetchedPreviousMessages(response: ShowChatMessagesModels.MessagesResponse)
    
    fun presentFetchedChannel(error: DataError)
    
    fun presentIncomingMessages(error: DataError)
    fun presentFetchedPreviousMessages(error : DataError)
    
    /**
     * Takes the whole ChatChannelType, while ShowChatMessagesDisplayable.updateReadStatus takes a
     * list of ReadIndex, so the conversion has to happen between the two.
     */
    fun presentFetchedReadStatus(channel: ChatChannelType)
    
    fun presentIncomingImage(id: String)
    fun storeImgUrl(url: String)
    fun presentFetchedJobId(job: ExpandedJobType)
    fun presentFetchedServices(response: List<RegionalServiceType>)
    fun presentRescheduledJob()
    fun presentCreditAddressInfo(info: CreditAddressInfo)
    fun presentCreditAddressInfoInit(info: CreditAddressInfo)
    
}
