/*
 * Connects the job-detail screen's requests to data workers and hands every result to the
 * presenter. Most business-logic methods build a completion lambda, pass it to one worker call,
 * and in that lambda turn success into a response model, or failure into a DataError, for a
 * matching presenter method. Some flows chain two asynchronous calls: the job and then the current
 * professional, or the professional and then the regional services, so the presenter is reached
 * only after the inner call returns. The interactor holds no state beyond its injected workers,
 * and a few methods return values directly instead of going through the presenter.
 */
package com.zalmerix.pro.scenes.showJob

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.protocol.ProfessionalRegionWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorkerType
import com.zalmerix.jiffypro.sources.stores.followupjob.FollowUpJobWorker
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionWorkerType
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionsWrapper
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ExpandedProfessionalType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.seed.models.TertiaryPayload
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorkerType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.scenes.showJob.common.ShowJobBusinessLogic
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJob.common.ShowJobPresentable

/**
 * The three override var workers satisfy properties declared by the implemented interfaces, so
 * they are reassignable while the other dependencies are fixed at construction.
 */
class ShowJobInteractor(
        internal val presenter: ShowJobPresentable,
        private val jobsWorker: JobsWorkerType,
        override var professionalsWorker: ProfessionalsWorkerType,
        val followUpJobWorker: FollowUpJobWorker,
        private val chatWorker: ChatWorkerType,
        val authenticationWorker: AuthenticationWorkerType,
        val regionalServicesWorker: RegionalServicesWorkerType,
        private val proActionsWorker: ProActionWorkerType,
        val apiSession: APISessionType,
        override var companyWorker: CompanyWorkerType,
        override var regionsWorker: RegionsWorkerType,
        private val preferencesWorker: PreferencesWorkerType
): ShowJobBusinessLogic, ProfessionalRegionWorkerType {

    // MARK: - Business Logic

    override fun fetchUsersCreditAddressInfo(userID: String) {

        // Failures are dropped silently: the error argument is ignored, and the presenter is
        // called only when success is true and the info is non-null.
        val completionHandler: (Boolean, CreditAddressInfo?, DataError?) -> Unit = { success, creditAddressInfo, _ ->
            if (success && creditAddressInfo != null) {
                presenter.presentCreditAddressInfo(creditAddressInfo)
            }
        }

        followUpJobWorker.fetchUsersCreditAddressInfo(userID = userID, completion = completionHandler)
    }

    override fun fetchProActions() {
        // Unlike most handlers here, only the success flag is checked, so presentBoostersIntro can
        // receive a null wrapper.
        val completionHandler: (Boolean, ProActionsWrapper?, DataError?) -> Unit = { success, proActionsWrapper, _ ->
            if (success) {
                presenter.presentBoostersIntro(response = proActionsWrapper)
            }
        }

        proActionsWorker.fetchProActions(completion = completionHandler)
    }

    override fun setBoosterIntroductionSeen() {
        // There is no completion, so the presenter is not told whether the flag was stored.
        proActionsWorker.setBoostersIntroductionSeen()
    }

    /**
     * Reads synchronously from preferences with a key built from the feature name and returns
     * whatever preferencesWorker.get yields, with no default applied here.
     */
    override fun fetchAppFeatures(feature: String): Boolean? {
        return preferencesWorker.get(
                key = DefaultsKey(
                        key = feature,
                        type = false
                )
        )
    }

    /**
     * The deletion is delegated with no callback, so the presenter is not notified.
     */
    override fun deleteLocalJob(jobID: Int) {
        jobsWorker.deleteLocalJob(jobID = jobID)
    }

    /**
     * The job's state picks the source: Requested jobs go through fetchAvailableJob, every other
     * state through fetch. In both branches the job is not presented on its own; the current
     * professional is fetched next and a Response pairing the two is sent. The ChangeListener from
     * the chosen worker call is returned unchanged to the caller.
     */
    override fun fetchJob(request: ShowJobModels.Request): ChangeListener? {
        val jobState = request.state
        val jobID = request.jobID

        // For example, a Requested job takes this branch and is converted with toExpandedJobType,
        // so the presenter receives the same ExpandedJobType shape as in the other branch.
        if (jobState == JobState.Requested) {
            val jobCompletionHandler: (boolean: Boolean, avaialableJob: ExpandedAvailableJobType?, error: DataError?) -> Unit = { success, avaialableJob, error ->
                if (avaialableJob != null && success) {
                    val availableJobCompletionHandler: (success: Boolean, professional: ProfessionalType?, error: DataError?) -> Unit = { availableJobSuccess, professional, availableJobError ->
                        if (professional != null && availableJobSuccess) {
                            val response = ShowJobModels.Response(expandedJob = avaialableJob.toExpandedJobType, professional = professional)
                            presenter.presentFetchedJob(response = response)

                        } else {
                            // If the professional fetch fails after the job succeeded, the job is
                            // discarded and only an error is presented. A null error becomes
                            // UnknownReason(null), so presentFetchedJob always gets a non-null
                            // DataError.
                            presenter.presentFetchedJob(error = availableJobError ?: DataError.UnknownReason(null))
                        }
                    }

                    professionalsWorker.fetchCurrent(completion = availableJobCompletionHandler)

                } else {
                    presenter.presentFetchedJob(error = error ?: DataError.UnknownReason(null))
                }
            }

            // autoUpdate = true is passed on both branches.
            return jobsWorker.fetchAvailableJob(id = jobID, autoUpdate = true, completion = jobCompletionHandler)

        } else {
            // Same chaining as the Requested branch, but the job already is an ExpandedJobType and
            // needs no conversion.
            val jobCompletionHandler: (boolean: Boolean, job: ExpandedJobType?, error: DataError?) -> Unit = { success, job, error ->

                if (job != null && success) {
                    val availableJobCompletionHandler: (success: Boolean, professional: ProfessionalType?, error: DataError?) -> Unit = { availableJobSuccess, professional, availableJobError ->
                        if (professional != null && availableJobSuccess) {

                            val response = ShowJobModels.Response(expandedJob = job, professional = professional)
                            presenter.presentFetchedJob(response = response)

                        } else {

                            presenter.presentFetchedJob(error = availableJobError ?: DataError.UnknownReason(null))
                        }
                    }

                    professionalsWorker.fetchCurrent(completion = availableJobCompletionHandler)

                } else {

                    presenter.presentFetchedJob(error = error ?: DataError.UnknownReason(null))
                }
            }

            return jobsWorker.fetch(id = jobID, autoUpdate = true, completion = jobCompletionHandler)
        }
    }

    override fun claimQuote(request: JobModels.QuoteClaimRequest) {

        // The Response carries only the job; unlike fetchJob, no professional is fetched here.
        val completionHandler: (success: Boolean, job: ExpandedJobType?, error: DataError?) -> Unit = { success, job, error ->
            if (job != null && success) {

                presenter.presentClaimedQuote(response = ShowJobModels.Response(expandedJob = job))
            } else {
                presenter.presentClaimedQuote(error = error ?: DataError.UnknownReason(null))
            }
        }
        jobsWorker.claimQuote(request = request, completion = completionHandler)
    }

    override fun quoteJob(request: JobModels.QuoteRequest) {
        // The presenter's quoting entry point maps to the worker's giveQuote call.
        val completionHandler: (Boolean, ExpandedJobType?, DataError?) -> Unit = { success, job, error ->
            if (job != null && success) {

                presenter.presentQuotedJob(response = ShowJobModels.Response(expandedJob = job))
            } else {
                presenter.presentQuotedJob(error = error ?: DataError.UnknownReason(null))
            }
        }
        jobsWorker.giveQuote(request = request, completion = completionHandler)
    }

    override fun updateQuote(request: JobModels.QuoteRequest) {
        // Only the success flag decides the outcome; the returned job is ignored and
        // presentUpdatedQuote receives no data. Failures go through presentQuotedJob's error path.
        jobsWorker.updateQuote(request = request, completion = { success, _, error ->
            if (success) {
                presenter.presentUpdatedQuote()
            } else {
                presenter.presentQuotedJob(error = error ?: DataError.UnknownReason(null))
            }
        })
    }

    override fun acceptJob(request: JobModels.AcceptRequest) {
        val completionHandler: (Boolean, ExpandedJobType?, DataError?) -> Unit = { success, job, error ->

            if (job != null && success) {

                presenter.presentAcceptedJob(ShowJobModels.Response(expandedJob = job))

            } else {
                presenter.presentAcceptedJob(error = error ?: DataError.UnknownReason(null))
            }
        }

        jobsWorker.accept(request = request, completion = completionHandler)
    }

    override fun rescheduleJob(request: JobModels.RescheduleRequest) {
        val completionHandler: (Boolean, ExpandedJobType?, DataError?) -> Unit = { success, job, error ->
            if (job != null && success) {

                presenter.presentRescheduledJob(ShowJobModels.Response(expandedJob = job))
            } else {
                presenter.presentAcceptedJob(error = error ?: DataError.UnknownReason(null))
            }
        }
        jobsWorker.reschedule(request = request, completion = completionHandler)
    }

    /**
     * Depart, start and finish share one pattern: success with a non-null job yields a job-only
     * Response, and anything else yields an error that defaults to UnknownReason(null).
     */
    override fun departJob(id: Int) {
        val completionHandler: (success: Boolean, job: ExpandedJobType?, error: DataError?) -> Unit = { success, job, error ->
            if (job != null && success) {

                presenter.presentDepartedJob(ShowJobModels.Response(expandedJob = job))
            } else {
                presenter.presentDepartedJob(error = error ?: DataError.UnknownReason(null))
            }
        }
        jobsWorker.depart(id = id, completion = completionHandler)
    }

    override fun startJob(id: Int) {
        val completionHandler: (success: Boolean, job: ExpandedJobType?, error: DataError?) -> Unit = { success, job, error ->
            if (job != null && success) {

                presenter.presentStartedJob(ShowJobModels.Response(expandedJob = job))
            } else {
                presenter.presentStartedJob(error = error ?: DataError.UnknownReason(null))
            }
        }
        jobsWorker.start(id = id, completion = completionHandler)
    }

    override fun finishJob(request: JobModels.FinishRequest) {

        val completionHandler: (success: Boolean, job: ExpandedJobType?, error: DataError?) -> Unit = { success, job, error ->
            if (job != null && success) {

                presenter.presentFinishedJob(ShowJobModels.Response(expandedJob = job))
            } else {

                presenter.presentFinishedJob(error = error ?: DataError.UnknownReason(null))
            }
        }

        jobsWorker.finish(request = request, completion = completionHandler)

    }

    /**
     * This is a synchronous pass-through; the title string is produced by the presenter, not by a
     * worker.
     */
    override fun fetchTitle(state: JobState, quoted: Boolean): String {

        return presenter.presentTitle(state = state, quoted = quoted)
    }

    override fun createMessage(request: ChatModels.MessageRequest) {
        // The message string returned by the worker is ignored; success alone triggers
        // presentCreatedMessage.
        val completionHandler: (success: Boolean, message: String?, error: DataError?) -> Unit = { success, _, error ->
            if (success) {
                presenter.presentCreatedMessage()
            } else {
                presenter.presentCreatedMessage(error =  error ?: DataError.UnknownReason(null))
            }
        }

        chatWorker.createMessage(request = request, completion = completionHandler)
    }

    override fun fetchChannel(request: ShowJobModels.Request) {

        // The stored user UID is read before any network call. If none is stored, the method
        // returns without fetching and the presenter is never called. Otherwise the UID is
        // attached to the ChannelResponse next to the channel.
        val professionalID = preferencesWorker.get(
                key = DefaultsKeys.userUID
        ) ?: return

        val completionHandler: (success: Boolean, channel: ChatChannelType?, error: DataError?) -> Unit = { success, channel, _ ->
            if (success && channel != null) {
                val response = ShowJobModels.ChannelResponse(channel = channel, proUID = professionalID)
                presenter.presentFetchedChannel(response = response)
            }
        }

        chatWorker.fetchChannel(jobID = request.jobID, completion = completionHandler)
    }

    override fun fetchUnreadChatCount(request: AppChatModels.FetchedUnreadRequest) {

        // Failures and a null count are ignored, so the presenter only ever sees real counts.
        val completionHandler: (success: Boolean, unreadCount: Int?, error: DataError?) -> Unit = { success, unreadCount, _ ->
            if (success && unreadCount != null) {
                val response = AppChatModels.FetchedUnreadResponse(count = unreadCount)
                presenter.presentFetchedUnreadChatCount(response = response)
            }
        }

        chatWorker.fetchUnreadCount(completion = completionHandler)
    }

    override fun declineJob(request: JobModels.DeclineRequest) {

        // The worker delivers no payload (Void?), so only the success flag matters.
        val completionHandler: (Boolean, Void?, DataError?) -> Unit = { success, _, error ->

            if (success) {
                presenter.presentDeclinedJob()
            } else {
                presenter.presentDeclinedJob(error = error ?: DataError.UnknownReason(null))
            }
        }

        jobsWorker.decline(request = request, completion = completionHandler)
    }

    override fun fetchProfile() {
        // When unauthorized this returns silently, whereas fetchServices reports
        // DataError.Unauthorized through its callback.
        if (!authenticationWorker.isAuthorized()) return

        val completionHandler: (Boolean, ExpandedProfessionalType?, DataError?) -> Unit = { success, professional, _ ->

            if (professional != null && success) {

                val getRegionalServicesCompletionHandler = { success: Boolean, regionalServices: List<RegionalServiceType>?, _: DataError? ->
                    if (success && regionalServices != null) {
                        // The worker returns services for the company's IDs, and the list is then
                        // narrowed to those whose regionID equals the professional's region id.
                        // For example, with services in regions 3 and 5 and a professional in
                        // region 5, only the region-5 services are presented.
                        presenter.presentFetchedServices(response = regionalServices.filter { it.regionID == professional.region.id })
                    }
                }

                // The IDs are empty when the professional has no company.
                regionalServicesWorker.fetchRegionalService(
                        serviceIDs = professional.company?.serviceIDs ?: listOf(),
                        completion = getRegionalServicesCompletionHandler
                )

            }
        }

        fetchCurrentProfessionalWithRegion(completion = completionHandler)
    }

    /**
     * This is the callback form of the services lookup. Each path ends in one call to completion:
     * unauthorized, a failed professional fetch, or the regional-services result.
     */
    override fun fetchServices(completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit) {
        if (!authenticationWorker.isAuthorized()) {
            completion(false, null, DataError.Unauthorized)
            return
        }

        val completionHandler: (Boolean, ExpandedProfessionalType?, DataError?) -> Unit = { success, professional, error ->

            if (professional != null && success) {

                val getRegionalServicesCompletionHandler = { successService: Boolean, regionalServices: List<RegionalServiceType>?, errorService: DataError? ->
                    if (successService) {
                        // Unlike fetchProfile, there is no region filtering here; the list is
                        // forwarded as returned and may be null even when the call succeeds.
                        completion(true, regionalServices, null)
                    } else {
                        completion(false, null, errorService)
                    }
                }

                regionalServicesWorker.fetchRegionalService(
                        serviceIDs = professional.company?.serviceIDs ?: listOf(),
                        completion = getRegionalServicesCompletionHandler
                )
            } else {
                // The professional-fetch error is forwarded as is and may be null; it is not
                // replaced with UnknownReason here.
                completion(false, null, error)
            }
        }

        fetchCurrentProfessionalWithRegion(completion = completionHandler)
    }

    /**
     * Returns the approval flag straight from preferences, with no network call and no default.
     */
    override fun fetchIsApproved(): Boolean? {
        return preferencesWorker.get(key = DefaultsKeys.isApproved)
    }

    override fun fetchPlusDiscount() {

        // This calls apiSession directly rather than a worker. response.data is parsed with Gson
        // into TertiaryPayload, and only the first entry of plusSubscriptionTypes, or null when
        // that list is null, is presented. Network errors are ignored.
        val completionBlock: (Boolean, ServerResponse?, NetworkError?) -> Unit = { success, response, _ ->

            if (response != null && success) {

                val signUpPayload = Gson().fromJson(response.data, TertiaryPayload::class.java)
                presenter.presentPlusDiscount( plusDiscount = signUpPayload.plusSubscriptionTypes?.get(0))

            }
        }

        apiSession.request(
            router = APIRouter.TertiaryPayload(),
            completion = completionBlock
        )
    }

    override fun archiveJob(jobID: Int) {
        // Archive and unarchive mirror each other: success with a non-null job presents the job
        // itself rather than a Response wrapper, and failure presents an error that defaults to
        // UnknownReason(null).
        jobsWorker.archiveJob(jobID = jobID, completion = { isSuccess, job, error ->
            if (isSuccess && job != null) {
                presenter.presentArchivedJob(value = job)
            } else {
                presenter.presentArchivedJob(error = error ?: DataError.UnknownReason(null))
            }
        })
    }

    override fun unArchiveJob(jobID: Int) {
        jobsWorker.unArchiveJob(jobID = jobID, completion = { isSuccess, job, error ->
            if (isSuccess && job != null) {
                presenter.presentUnArchivedJob(value = job)
            } else {
                presenter.presentUnArchivedJob(error = error ?: DataError.UnknownReason(null))
            }
        })
    }

    override fun fetchPBLoans(jobSlug: String) {
        // Loans are looked up by job slug rather than numeric ID. Failures and null results are
        // ignored, so the presenter is called only with data.
        jobsWorker.fetchJobLoans( jobSlug = jobSlug, completion = { isSuccess, pbLoanLicenses, _ ->
            if (isSuccess && pbLoanLicenses != null) {
                presenter.presentFetchedJobLoans( response = pbLoanLicenses )
            }
        })
    }
}
