/*
 * Declares the calls a chat screen receives to show results: confirmations for created messages
 * and rescheduled jobs, job and member details, message pages, read markers, image updates,
 * services and credit address info. Incoming and older messages share the MessagesViewModel shape.
 */
package com.zalmerix.pro.scenes.showChatMessages.common

import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ShowChatMessagesDisplayable : AppDisplayable {
    
    fun dismiss()
    fun displayCreatedMessage()
    fun displayFetchedJob(viewModel: ShowChatMessagesModels.JobViewModel)
    fun displayFetchedMembers(viewModel: List<ShowChatMessagesModels.MemberViewModel>)
    fun displayIncomingMessages(viewModel: ShowChatMessagesModels.MessagesViewModel)
    fun displayFetchedPreviousMessages(viewModel: ShowChatMessagesModels.MessagesViewModel)
    fun updateReadStatus(lastReadTimeStamps: List<ShowChatMessagesModels.ReadIndex>)
    fun displayUpdatedImageMessage(id: String)
    fun storeImgUrl(url: String)
    fun displayFetchedJobId(job: ExpandedJobType)
    fun displayFetchedServices(list: List<RegionalServiceType>)
    fun displayRescheduledJob()
    fun displayCreditAddressInfo(info: CreditAddressInfo)
    /**
     * Separate from displayCreditAddressInfo, though both receive the same CreditAddressInfo type,
     * so a screen can treat the initial call differently from later ones.
     */
    fun displayCreditAddressInfoInit(info: CreditAddressInfo)
}
