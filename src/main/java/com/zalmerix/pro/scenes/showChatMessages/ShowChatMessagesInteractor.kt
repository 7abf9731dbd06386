/*
 * Turns chat screen requests into calls on the chat, jobs, follow-up, preferences and service
 * workers, and passes each result or error to the presenter. Most chat calls first read the
 * signed-in user's UID, and sometimes ID, from preferences, then forward it with the worker's
 * response. Sending an image takes three chained asynchronous steps: create a placeholder message,
 * upload the image, then update the message. Service lookups first resolve the current
 * professional and region, then keep only services in that region.
 */
package com.zalmerix.pro.scenes.showChatMessages

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.protocol.ProfessionalRegionWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMessageType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorkerType
import com.zalmerix.jiffypro.sources.stores.followupjob.FollowUpJobWorker
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorkerType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesBusinessLogic
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesPresentable

/**
 * Handles the chat scene: channel, messages, images, jobs and services
 */
class ShowChatMessagesInteractor
    (private val presenter: ShowChatMessagesPresentable,
     val chatWorker: ChatWorkerType,
     val followUpJobWorker: FollowUpJobWorker,
     val jobsWorker: JobsWorkerType,
     val preferencesWorker: PreferencesWorkerType,
     val authenticationWorker: AuthenticationWorkerType,
     val regionalServicesWorker: RegionalServicesWorkerType,
     override var professionalsWorker: ProfessionalsWorkerType,
     override var companyWorker: CompanyWorkerType,
     override var regionsWorker: RegionsWorkerType) : ShowChatMessagesBusinessLogic, ProfessionalRegionWorkerType {

    // Page size shared by the message subscription and by paging through older messages.
    private val queryLimit: Int = 200

    override fun fetchChannel(request: ShowChatMessagesModels.Request) {

        // Both stored identifiers are required: if either is missing, the presenter gets
        // NonExistent and the chat worker is never called.
        val currentUserUID = this.preferencesWorker.get(DefaultsKeys.userUID) ?: run {
            this.presenter.presentFetchedChannel(DataError.NonExistent)
            return
        }

        val currentUserID = this.preferencesWorker.get(DefaultsKeys.userID) ?: run {
            this.presenter.presentFetchedChannel(DataError.NonExistent)
            return
        }

        this.chatWorker.fetchChannel(request.channelID) { success, response, error ->

            if (response != null && success) {
                this.presenter.presentFetchedChannel(ShowChatMessagesModels.Response(currentUserUID,
                    currentUserID, response))
                return@fetchChannel
            }

            // Reached on failure, and also when success is reported with a null channel; a missing
            // worker error becomes UnknownReason(null).
            this.presenter.presentFetchedChannel(error ?: DataError.UnknownReason(null))
        }
    }

    override fun createMessage(request: ChatModels.MessageRequest) {

        this.chatWorker.createMessage(request) { success, _, error ->

            if (!success) {
                // Only the success flag matters here; the worker's response value is ignored.
                this.presenter.presentCreatedMessage(error ?: DataError.UnknownReason(null))
                return@createMessage
            }

            this.presenter.presentCreatedMessage()
        }
    }

    // The returned token belongs to the caller, which needs it to end the subscription; null means
    // no UID was stored and nothing was subscribed.
    override fun subscribeIncomingMessages(request: ShowChatMessagesModels.Request): SubscriptionToken? {

        val currentUserUID = this.preferencesWorker.get(DefaultsKeys.userUID) ?: run {
            this.presenter.presentIncomingMessages(DataError.NonExistent)
            return null
        }

        return this.chatWorker.subscribeMessages(request.channelID, queryLimit) {
            success, response, error ->

            if (response != null && success) {
                // The response is read by position: elements 0 and 1 are cast to message lists,
                // and element 2 is passed through unchanged.
                this.presenter.presentIncomingMessages(ShowChatMessagesModels.UpdatedMessageResponse(
                    currentUserUID,
                    response[0] as List<ChatMessageType>, response[1]
                    as List<ChatMessageType>, response[2]))
                return@subscribeMessages
            }

            this.presenter.presentIncomingMessages(error ?: DataError.UnknownReason(null))
        }
    }

    override fun fetchPreviousMessages(request: ShowChatMessagesModels.MessagesRequest) {
        val currentUserUID = this.preferencesWorker.get(DefaultsKeys.userUID) ?: run {
            this.presenter.presentFetchedPreviousMessages(DataError.NonExistent)
            return
        }

        // Paging starts from the request's lastReference; the pair's first and second values go
        // into MessagesResponse in that order.
        this.chatWorker.fetchMessages(request.channelID, request.lastReference, queryLimit) {
            success, response, error ->

            if (response != null && success) {
                this.presenter.presentFetchedPreviousMessages(ShowChatMessagesModels.
                MessagesResponse(currentUserUID, response.first, response.second))
                return@fetchMessages
            }

            this.presenter.presentFetchedPreviousMessages(error ?: DataError.UnknownReason(null))
        }
    }

    // Fire-and-forget: the presenter is not told, and the worker's result is returned as is.
    override fun markAllAsRead(request: ShowChatMessagesModels.Request) =
        this@ShowChatMessagesInteractor.chatWorker.markAllAsRead(request.channelID)

    override fun markAsUnread(request: ShowChatMessagesModels.Request) =
        this.chatWorker.markAsUnread(request.channelID)

    // Only the first step reports failure to the presenter; later steps stop silently if their URL
    // or reference is null.
    override fun createImageMessage(request: ChatModels.ImageMessageRequest) {

        // The created message carries a fixed text body, not the image; the image is attached to
        // it later by reference.
        val imageMessageRequest =
            ChatModels.MessageRequest(request.channelID, "\uD83D\uDCF7 Image")

        this.chatWorker.createImageMessage(imageMessageRequest) { success, response, error ->

            if (!success) {
                this.presenter.presentCreatedMessage(error ?: DataError.UnknownReason(null))
                return@createImageMessage
            }

            val messageUrl = response?.first
            val messageReference = response?.second

            if (messageUrl != null && messageReference != null) {

                // The message URL returned by the first step goes into the upload request,
                // together with the caller's image UID, extension and bytes.
                this.chatWorker.sendImage(ChatModels.ImageMessageRequest(request.channelID,
                messageUrl, request.imageUID, request.imageExt, request.imageData)) { _, resp, _ ->

                    val imageUrl = resp?.first
                    val imageReference = resp?.second

                    if (imageUrl != null && imageReference != null) {

                        // The presenter gets the image URL before the message update finishes, so
                        // it has the URL even if the update returns no message.
                        this.presenter.storeImgUrl(imageUrl)

                        // Joins the placeholder message reference from step one with the image
                        // reference and URL from step two.
                        val updateMessage = ChatModels.UpdateMessageRequest(messageReference,
                        imageReference, imageUrl)

                        this.chatWorker.updateImageMessage(updateMessage) { _, message, _ ->
                            message?.let { this.presenter.presentIncomingImage(it) }
                        }
                    }
                }
            }
        }
    }

    // Compares against the stored user UID; if none is stored, the result is false.
    override fun isProfessional(uid: String): Boolean =
        uid == this.preferencesWorker.get(DefaultsKeys.userUID)

    // Builds the key from the feature name with a default of false, and returns whatever the
    // preferences worker yields for it.
    override fun fetchAppFeatures(feature: String): Boolean? =
        this.preferencesWorker[DefaultsKey(feature, false)]

    // Failures and null responses are dropped with no presenter call; the variant below differs
    // only in which presenter method receives the data.
    override fun fetchUsersCreditAddressInfo(userID: String) =
            this.followUpJobWorker.fetchUsersCreditAddressInfo(userID, completion = { isSuccess, response, _ ->
                if (isSuccess) {
                    if (response != null) {
                        this.presenter.presentCreditAddressInfo(response)
                    }
                }
            })

    // Same lookup as above, but the result goes to the presenter's init handler.
    override fun fetchUsersCreditAddressInfoInit(userID: String) =
            this.followUpJobWorker.fetchUsersCreditAddressInfo(userID, completion = { isSuccess, response, _ ->
                if (isSuccess) {
                    if (response != null) {
                        this.presenter.presentCreditAddressInfoInit(response)
                    }
                }
            })

    // Ends silently when not authorized, and also on any failure further down.
    override fun fetchProfile() {

        if (!this.authenticationWorker.isAuthorized()) {
            return
        }

        this.fetchCurrentProfessionalWithRegion { isSuccess, response, _ ->

            if (response != null && isSuccess) {
                val company = response.company

                // A null company gives an empty ID list, so the worker is still called.
                this.regionalServicesWorker.fetchRegionalService(company?.serviceIDs.orEmpty()) {
                    success, incomingResponse, _ ->

                    if (incomingResponse != null && success) {
                        // Keeps only services whose regionID equals the professional's region id;
                        // for example, services in regions A and B with a professional in A leave
                        // only the A services.
                        this.presenter.presentFetchedServices(incomingResponse.filter {
                            it.regionID == response.region.id
                        })
                    }
                }
            }
        }
    }

    override fun fetchJobBySlug(slug: String) =
            this.jobsWorker.fetchJobModelBySlug(slug) { isSuccess, response, _ ->
                if (response != null && isSuccess) {
                    this.presenter.presentFetchedJobId(response)
                }
            }

    // Completion-based counterpart of fetchProfile, which reports each failure instead of dropping
    // it.
    override fun fetchServices(completion: (success: Boolean,
                                            services: List<RegionalServiceType>?,
                                            error: DataError?) -> Unit) {

        if (!this.authenticationWorker.isAuthorized()) {
            completion(false, null, DataError.Unauthorized)
            return
        }

        this.fetchCurrentProfessionalWithRegion { isSuccess, response, error ->

            if (response != null && isSuccess) {
                val company = response.company

                this.regionalServicesWorker.fetchRegionalService(company?.serviceIDs.orEmpty()) {
                    success, incomingResponse, internalError ->

                    if (success) {
                        // A success with a null service list gives completion(true, null, null).
                        completion(true, incomingResponse?.filter {
                            it.regionID == response.region.id
                        }, null)
                        return@fetchRegionalService
                    }

                    completion(false, null, internalError)
                }

                // Returning here stops the outer failure completion from also running; the inner
                // callback then calls completion exactly once.
                return@fetchCurrentProfessionalWithRegion
            }

            completion(false, null, error)
        }
    }

    // The presenter is told only when rescheduling succeeds with a non-null response; failures
    // produce no callback.
    override fun rescheduleJob(request: JobModels.RescheduleRequest) =
            this.jobsWorker.reschedule(request) { isSuccess, response, _ ->
                if(isSuccess && response != null) {
                  this.presenter.presentRescheduledJob()
                }
            }

    // Returns the worker's token for the caller to hold; failed or empty updates are ignored.
    override fun subscribeReadStatus(channelID: String): SubscriptionToken? =
        this.chatWorker.subscribeReadStatus(channelID) { success, response, _ ->
            if (response != null && success) {
                this.presenter.presentFetchedReadStatus(response)
            }
        }
}
