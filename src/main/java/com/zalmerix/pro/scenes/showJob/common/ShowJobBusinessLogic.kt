/*
 * Declares the operations the job screen can request: loading the job, its chat channel, profile,
 * services and loans, and moving the job through quoting, accepting, declining, starting,
 * departing, finishing, rescheduling and archiving. Most methods return Unit. fetchJob,
 * fetchTitle, fetchAppFeatures and fetchIsApproved return a value directly, and fetchServices
 * reports through its completion.
 */
package com.zalmerix.pro.scenes.showJob.common

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.common.cleanBase.AppChatModels

interface ShowJobBusinessLogic {

    fun fetchChannel(request: ShowJobModels.Request)

    /**
     * Returns a ChangeListener for the fetched job, or null.
     */
    fun fetchJob(request: ShowJobModels.Request): ChangeListener?

    fun fetchPBLoans(jobSlug: String)

    fun fetchProfile()

    fun quoteJob(request: JobModels.QuoteRequest)

    fun updateQuote(request: JobModels.QuoteRequest)

    fun startJob(id: Int)

    fun departJob(id: Int)

    fun claimQuote(request: JobModels.QuoteClaimRequest)

    fun finishJob(request: JobModels.FinishRequest)

    fun createMessage(request: ChatModels.MessageRequest)

    /**
     * Builds a title from the job state together with whether the job was quoted, and may return
     * null.
     */
    fun fetchTitle(state: JobState, quoted: Boolean): String?

    fun acceptJob(request: JobModels.AcceptRequest)

    fun declineJob(request: JobModels.DeclineRequest)

    fun rescheduleJob(request: JobModels.RescheduleRequest)

    /**
     * Reports through the completion, which receives the success flag with a list or a DataError,
     * either of which may be null.
     */
    fun fetchServices(completion: (success: Boolean, response: List<RegionalServiceType>?, errorResponse: DataError?) -> Unit)

    /**
     * Takes only the job ID, like archiveJob and unArchiveJob.
     */
    fun deleteLocalJob(jobID: Int)

    fun archiveJob(jobID: Int)

    fun unArchiveJob(jobID: Int)

    fun fetchUsersCreditAddressInfo(userID: String)

    /**
     * Looks up one feature by name and returns a nullable flag, so null differs from false.
     */
    fun fetchAppFeatures(feature: String) : Boolean?

    fun fetchIsApproved() : Boolean?

    fun fetchPlusDiscount()

    fun fetchProActions()

    fun setBoosterIntroductionSeen()

    fun fetchUnreadChatCount(request: AppChatModels.FetchedUnreadRequest)
}
