/*
 * Declares the callbacks that the show-job scene uses to hand results to its presentation layer.
 * Most actions come as a pair of overloads: one takes a DataError for the failure path, and the
 * other takes the success payload. Implementers must cover both members of every pair.
 */
package com.zalmerix.pro.scenes.showJob.common

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionsWrapper
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.common.cleanBase.AppChatModels

interface ShowJobPresentable {

  /**
   * The fetch outcome is split across two overloads, so an implementation handles failure and
   * success in separate methods.
   */
  fun presentFetchedJob(error: DataError)
  fun presentFetchedJob(response: ShowJobModels.Response)
  fun presentFetchedUnreadChatCount(response: AppChatModels.FetchedUnreadResponse)
  fun presentFetchedChannel(response: ShowJobModels.ChannelResponse)
  fun presentAcceptedJob(error: DataError)
  fun presentAcceptedJob(response: ShowJobModels.Response)
  /**
   * Has no DataError overload and no argument, unlike the other quote callbacks.
   */
  fun presentUpdatedQuote()
  fun presentClaimedQuote(error: DataError)
  fun presentClaimedQuote(response: ShowJobModels.Response)
  fun presentDeclinedJob(error: DataError)
  /**
   * The success case carries no payload, so nothing about the declined job reaches the presenter.
   */
  fun presentDeclinedJob()
  fun presentStartedJob(error: DataError)
  fun presentStartedJob(response: ShowJobModels.Response)
  fun presentFinishedJob(error: DataError)
  fun presentFinishedJob(response: ShowJobModels.Response)
  fun presentCreditAddressInfo(info: CreditAddressInfo)
  fun presentCreatedMessage(error: DataError)
  fun presentCreatedMessage()
  fun presentFetchedServices(response: List<RegionalServiceType>)
  fun presentFetchedJobLoans(response: List<JobsWorker.PBLoan>)
  /**
   * The only member that returns a value: it builds a String from the job state and the quoted
   * flag instead of pushing output elsewhere.
   */
  fun presentTitle(state: JobState, quoted: Boolean): String
  /**
   * Both this parameter and the one below are nullable, so implementations must handle null.
   */
  fun presentPlusDiscount(plusDiscount: DefaultSubscription?)
  fun presentBoostersIntro(response: ProActionsWrapper?)
  /**
   * On success, archiving and unarchiving pass an ExpandedJobType rather than a
   * ShowJobModels.Response.
   */
  fun presentArchivedJob(value: ExpandedJobType)
  fun presentArchivedJob(error: DataError)
  fun presentUnArchivedJob(value: ExpandedJobType)
  fun presentUnArchivedJob(error: DataError)
  fun presentDepartedJob(response: ShowJobModels.Response)
  fun presentDepartedJob(error: DataError)
  fun presentRescheduledJob(error: DataError)
  fun presentRescheduledJob(response: ShowJobModels.Response)
  fun presentQuotedJob(error: DataError)
  fun presentQuotedJob(response: ShowJobModels.Response)
}
