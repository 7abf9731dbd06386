/*
 * Declares what the job screen must display in answer to each job action and fetch, on top of the
 * AppDisplayable base. Most results arrive as a ShowJobModels view model, while a few arrive as
 * raw store types such as loans, credit address info, services, subscriptions and pro actions.
 * Archiving and unarchiving each have a pair of overloads, one taking the resulting
 * ExpandedJobType and one taking a DataError. Some callbacks carry no data, such as the declined
 * job, the created message and the updated quote.
 */
package com.zalmerix.pro.scenes.showJob.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionType
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ShowJobDisplayable : AppDisplayable {
    fun displayFetchedProfessional(viewModel: ShowJobModels.ProfessionalViewModel)
    fun displayFetchedLoans(response: List<JobsWorker.PBLoan>)
    fun displayFetchedChannel(viewModel: ShowJobModels.ChannelViewModel)
    fun displayFetchedJob(viewModel: ShowJobModels.ViewModel)
    /**
     * Takes no DataError, unlike the archive overloads.
     */
    fun displayFetchedJobError()
    fun displayClaimedQuote(viewModel: ShowJobModels.ViewModel)
    fun displayQuotedJob(viewModel: ShowJobModels.ViewModel)
    fun displayUpdatedQuote()
    fun displayStartedJob(viewModel: ShowJobModels.ViewModel)
    fun displayDepartedJob(viewModel: ShowJobModels.ViewModel)
    fun displayFinishedJob(viewModel: ShowJobModels.ViewModel)
    fun displayCreditAddressInfo(creditAddressInfo: CreditAddressInfo)
    fun displayAcceptedJob(viewModel: ShowJobModels.ViewModel)
    fun displayDeclinedJob()
    fun displayRescheduledJob(viewModel: ShowJobModels.ViewModel)
    /**
     * Overload without a view model, next to the one that takes the rescheduled job.
     */
    fun displayRescheduledJob()
    fun displayCreatedMessage()
    fun displayFetchedServices(list: List<RegionalServiceType>)
    fun displayArchivedJob(error: DataError)
    fun displayArchivedJob(value: ExpandedJobType)
    fun displayUnArchivedJob(error: DataError)
    fun displayUnArchivedJob(value: ExpandedJobType)
    fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel)
    /**
     * The subscription may be null.
     */
    fun displayPlusDiscount(plusDiscount: DefaultSubscription?)
    /**
     * Receives the pro actions as a list that may be null.
     */
    fun setProActions(response: List<ProActionType>?)
}
