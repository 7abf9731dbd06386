package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.firebase.firestore.DocumentChange
import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.data.SyncStore
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import org.json.JSONException

class JobsWorker (
    val store: JobsStore,
    val cacheStore: JobsCacheStore,
    val realTimeStore: JobsRealTimeStore,
    val syncWorker: SyncWorkerType,
    val apiSession: APISessionType,
    val preferencesWorker: PreferencesWorkerType,
    val regionsWorker: RegionsWorkerType): JobsWorkerType {
    /**
     * Checks if the current user is anonymous.
     *
     * @return `true` if the user is anonymous, `false` otherwise.
     */
    override fun isAnonymous(): Boolean = realTimeStore.isAnonymous

    /**
     * Logs in through the real-time store.
     *
     * @param completion A completion handler called with a boolean indicating success or failure, an optional Void value, and an optional DataError.
     */
    override fun login(completion: (Boolean, Void?, DataError?) -> Unit) = realTimeStore.login(completion)

    /**
     * Logs out the user associated with the specified professional ID.
     *
     * @param proID The ID of the professional to log out.
     */
    override fun logout(proID: Int) {
        realTimeStore.logout(proID)
    }

    /**
     * Fetches the job ID by the specified job slug.
     *
     * @param jobSlug The slug of the job to fetch.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional job ID, and an optional DataError.
     */
    override fun fetchJobIdBySlug(jobSlug: String, completion: (Boolean, Int?, DataError?) -> Unit) {
        cacheStore.fetchJobBySlug(jobSlug, JobIdBySlugCallback(completion))
    }

    /**
     * Fetches the expanded job model by the specified job slug.
     *
     * @param jobSlug The slug of the job to fetch.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional ExpandedJobType object, and an optional DataError.
     */
    override fun fetchJobModelBySlug(jobSlug: String, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        cacheStore.fetchJobModelBySlug(jobSlug, JobModelBySlugCallback(completion))
    }

    /**
     * Fetches an expanded job model by the specified ID with optional auto-update feature.
     *
     * This function fetches an expanded job model from the cache store. If the model is not found in the cache,
     * it is fetched from the store. A successfully fetched job is only delivered when its region exists,
     * after which it is fetched again from the store.
     *
     * @param id The ID of the job model to fetch.
     * @param autoUpdate A boolean indicating whether to automatically update the job model.
     * @param completion A callback function to be called with the result of the fetch operation.
     *                   Parameters: success (Boolean), jobModel (ExpandedJobType?), error (DataError?).
     * @return The ChangeListener returned by the cache store, if any.
     */
    override fun fetch(id: Int, autoUpdate: Boolean, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit): ChangeListener? {
        // The cache answers first. A NonExistent error falls back to the store, and the retry
        // handler is given this worker. Any other result is delivered from the cache path.
        return cacheStore.fetch(id, autoUpdate) { success, jobModel, error ->
            if (error == DataError.NonExistent) {
                store.fetch(id, JobsWorkerFetchCallback(completion, this))
            } else {
                jobModel?.let {
                    if (success) {
                        // A successful cached job is delivered only when its region exists. If the
                        // region is missing, completion reports a failure and no store fetch is
                        // made.
                        if (regionsWorker.regionExist(it.job.regionID)) {
                            completion(success, jobModel, error)
                            // After the cached model is delivered, the same job is fetched from
                            // the store again. The deferred handler gets the cached model, the id
                            // and the caller's completion.
                            store.fetch(id, DeferredTaskCallback(this, id, completion, jobModel))
                        } else {
                            completion(false, null, DataError.UnknownReason(null))
                        }
                    } else {
                        // A cached model that comes with success == false is still delivered
                        // unchanged, with no region check and no store fetch.
                        completion(success, jobModel, error)
                    }
                } ?: completion(success, jobModel, error)
            }
        }
    }

    /**
     * Fetches expanded job models based on the specified groups and page from the cache store.
     *
     * @param groups The list of job groups to fetch.
     * @param page The page number to fetch (nullable).
     * @param completion A callback function to be called with the result of the fetch operation.
     *                   Parameters: success (Boolean), jobModelsPayload (Map<JobGroup, List<ExpandedJobType>>?), error (DataError?).
     */
    override fun fetch(
        groups: ArrayList<JobGroup>,
        page: Int?,
        completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit
    ) {
        cacheStore.fetch(groups, page, ForwardJobsCallback(completion))
    }

    override fun fetchNonArchived(
        groups: ArrayList<JobGroup>,
        page: Int?,
        completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit
    ) {
        // The handler gets this worker so it can apply filterNonArchivedJobs to the cached groups.
        cacheStore.fetch(groups, page, NonArchivedCallback(completion, this))
    }

    /**
     * Only the Pending group is filtered. A Pending job is dropped when it is Requested, has at
     * least one Claimed or Quoted quote, and archived is exactly true. A null archived counts as
     * not archived. Other groups are copied unchanged, and a null input gives an empty map.
     */
    internal fun filterNonArchivedJobs(value: Map<JobGroup, List<ExpandedJobType>>?): Map<JobGroup, List<ExpandedJobType>> {
        val filterValues = mutableMapOf<JobGroup, List<ExpandedJobType>>()
        var allGroupValues: MutableList<ExpandedJobType>
        value?.let { jobGroupValue->
            allGroupValues = mutableListOf()
            jobGroupValue.forEach {
                if (it.key == JobGroup.Pending) {
                        it.value.forEach {jobModel->
                            if ((jobModel.job.state == JobState.Requested && 
                                jobModel.quotes.filter { quoteType ->
                                    quoteType.quote.state == QuoteState.Claimed ||
                                            quoteType.quote.state == QuoteState.Quoted
                                }.isNotEmpty() && jobModel.job.archived == true)
                            ) {
                                // Ignore the job
                            } else {
                                allGroupValues.add(jobModel)
                            }
                        }
                        // A snapshot is stored, so the list the next group builds is not shared
                        // with this entry.
                        filterValues[it.key] = allGroupValues.toList()
                }else {
                    filterValues[it.key] = it.value
                }

                // The list is reset after every group so that a Pending entry never holds jobs
                // gathered for a different key.
                allGroupValues = mutableListOf()
            }
        }
        return filterValues
    }

    /**
     * This is the inverse of filterNonArchivedJobs. In Pending it keeps only the jobs that
     * filterNonArchivedJobs drops, and every other group is left out of the result completely.
     */
    private fun filterArchivedJobs(value: Map<JobGroup, List<ExpandedJobType>>?): Map<JobGroup, List<ExpandedJobType>> {
        var allGroupValues: MutableList<ExpandedJobType>
        val filterValues = mutableMapOf<JobGroup, List<ExpandedJobType>>()
        value?.let {jobGroupValue->
            allGroupValues = mutableListOf()
            jobGroupValue.forEach {
                    if (it.key == JobGroup.Pending) {
                        it.value.forEach { jobModel ->
                            if ((jobModel.job.state == JobState.Requested &&
                                        jobModel.quotes.filter { quoteType ->
                                            quoteType.quote.state == QuoteState.Claimed ||
                                                    quoteType.quote.state == QuoteState.Quoted
                                        }.isNotEmpty() && jobModel.job.archived == true)
                            ) {
                                allGroupValues.add(jobModel)
                            } else {
                                // Ignore the job
                            }
                        }
                        filterValues[it.key] = allGroupValues.toList()
                    }

                    allGroupValues = mutableListOf()
                }
        }
        return filterValues
    }

    /**
     * Fetches expanded job models based on the specified group and page.
     *
     * @param group The job group to fetch.
     * @param page The page number to fetch (nullable).
     * @param completion A callback function to be called with the result of the fetch operation.
     *                   Parameters: success (Boolean), expandedJobModels (List<ExpandedJobType>?), error (DataError?).
     */
    override fun fetch(group: JobGroup, page: Int?, completion: (Boolean, List<ExpandedJobType>?, DataError?) -> Unit) {
        // A single group is wrapped in a list, and the handler picks that group out of the
        // resulting map.
        fetch(arrayListOf(group), page, GroupJobsCallback(group, completion))
    }

    /**
     * This succeeds only when the fetch succeeded, returned a map, and that map holds an entry for
     * the group after filtering. An empty list for the group still counts as success.
     */
    override fun fetchNonArchived(group: JobGroup, page: Int?, completion: (Boolean, List<ExpandedJobType>?, DataError?) -> Unit) {
        fetch(arrayListOf(group), page) { success, jobs, error ->
            val filteredJobs = filterNonArchivedJobs(jobs)
            val groupJobs = filteredJobs[group]
            if (jobs != null && groupJobs != null && success) {
                completion(true, groupJobs, null)
            } else {
                // A failed fetch that carries no error is reported as UnknownReason(null), so
                // callers always get a non-null error on failure.
                completion(false, null, error ?: DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Fetches expanded chat channels based on the provided list of chat channels.
     *
     * @param channels The list of chat channels to fetch.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional list of expanded chat channels, and an optional DataError.
     */
    override fun fetch(channels: List<ChatChannelType>, completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit) {
        cacheStore.fetch(channels, ChatChannelsCacheCallback(completion))
    }

    override fun fetchCache(channels: List<ChatChannelType>, completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit) {
        cacheStore.fetch(channels, ForwardChatChannelsCallback(completion))
    }

    override fun deleteLocalJob(jobID: Int) {
        // Only the cached copy is removed, and no server request is made here.
        cacheStore.delete(jobID, JobsWorkerDeleteLocalJobCallback)
    }

    /**
     * Fetches the expanded chat channel for the provided chat channel.
     *
     * @param channel The chat channel to fetch.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional expanded chat channel, and an optional DataError.
     */
    override fun fetch(channel: ChatChannelType, completion: (Boolean, ExpandedChatChannelType?, DataError?) -> Unit) {
        // The channel is fetched through the list overload. The original channel is passed on so
        // the handler can match it against the results.
        fetch(listOf(channel), ChatChannelCallback(completion, channel, this))
    }

    /**
     * Fetches chat members based on the provided array of UIDs.
     *
     * @param uidList The list of UIDs to fetch.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional ChatMembersWrapper object, and an optional DataError.
     */
    fun fetchChatMembers(uidList: ArrayList<String>, completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit) {
        apiSession.request(
            router = APIRouter.ReadChatMembers(uidList),
            completion = ChatMembersCallback(completion)
        )
    }

    /**
     * Fetches available jobs from the cache store.
     *
     * @param completion A completion handler called with a boolean indicating success or failure, an optional list of expanded available jobs, and an optional DataError.
     */
    override fun fetchAvailableJobs(completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit) {
        cacheStore.fetchAvailableJobs(AvailableJobsListCallback(completion))
    }

    /**
     * Subscribes to available jobs from the real-time store.
     *
     * @param completion A completion handler called with a boolean indicating success or failure, an optional list of expanded available jobs, and an optional DataError.
     * @return A subscription token that can be used to unsubscribe from the available jobs.
     */
    override fun subscribeAvailableJobs(completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit): SubscriptionToken? {
        // Pushes that fail or carry no jobs are dropped without calling completion, and the
        // real-time error is ignored. Each accepted push is handed to the subscribed handler
        // together with the cached available jobs.
        return realTimeStore.subscribeAvailableJobs { success, jobs, _ ->
            jobs?.let {
                if (success) {
                    cacheStore.fetchAvailableJobs(SubscribeAvailableJobsCallback(jobs, this, completion))
                }
            }
        }
    }

    /**
     * Applies a batch of Firestore document changes to the available-jobs cache. Removals are
     * deleted directly. Additions and modifications are re-fetched one by one from the store
     * before they are cached.
     */
    internal fun handleJobsFromServer(
        jobInfos: List<JobsFirebaseStore.FireStoreJobInfo>,
        completion: (Boolean, Void?, DataError?) -> Unit
    ) {
        fun checkAvailability(jobId: Int, index: Int, jobIds: List<Int>, results: MutableMap<Int, DataError?>) {
            // A job that the store no longer reports as Requested, or that fails to load, is not
            // cached. Every job still reaches the created-or-updated handler, which completes the
            // batch once all have.
            val handler = AddedUpdatedJobCallback(this, index, jobIds, results, completion)
            store.fetchAvailableJob(jobId) { success, payload, error ->
                // Only jobs that are still requested are stored.
                if (success && payload != null && payload.job.state == JobState.Requested) {
                    cacheStore.createOrUpdateAvailableJob(payload, handler)
                } else {
                    handler(success && payload != null, null, error)
                }
            }
        }

        // delete jobs that were removed in firestore
        val toBeDeletedJobIds: List<Int> = jobInfos.filter { jobInfo -> jobInfo.type == DocumentChange.Type.REMOVED }.mapNotNull { jobInfo -> jobInfo.id }
        if (toBeDeletedJobIds.isNotEmpty()) {
            cacheStore.deleteAvailableJobs(toBeDeletedJobIds, HandleJobsFromServerCallback(completion))
        }

        // pull creates and updates from firestore
        val syncedAtTime = (syncWorker as SyncStore).getSyncActivityLastPulledAt("SecondaryPayload")
        // Added or modified changes are kept only when they did not come from Firestore's local
        // cache and their timestamp is strictly later than the last pull. A timestamp equal to
        // syncedAtTime is skipped. Every kept change must carry a timestamp, because it is read
        // with !!.
        val toBeAddedOrUpdatedJobIds: List<Int> = jobInfos.filter { jobInfo -> jobInfo.type == DocumentChange.Type.ADDED || jobInfo.type == DocumentChange.Type.MODIFIED }
            .filter { jobInfo ->
                !jobInfo.fromFireStoreCache && jobInfo.timestamp!!.toDate().compareTo(syncedAtTime) > 0
            }.mapNotNull { jobInfo -> jobInfo.id }

        if (toBeAddedOrUpdatedJobIds.isNotEmpty()) {
            // Each id is checked separately. Its index, the full id list and the batch's results
            // are passed along so the handler can relate each result to the whole batch.
            val results = mutableMapOf<Int, DataError?>()
            toBeAddedOrUpdatedJobIds.forEachIndexed { index, jobId ->
                checkAvailability(jobId, index, toBeAddedOrUpdatedJobIds, results)
            }
        }
    }

    /**
     * Fetches an available job by its ID.
     *
     * @param id The ID of the available job to fetch.
     * @param autoUpdate A boolean indicating whether to automatically update the available job.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional expanded available job, and an optional DataError.
     * @return The ChangeListener returned by the cache store, if any.
     */
    override fun fetchAvailableJob(
        id: Int,
        autoUpdate: Boolean,
        completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit
    ): ChangeListener? {
        // The handler gets the id and this worker so it can fall back when the cache has no such
        // available job.
        return cacheStore.fetchAvailableJob(id, autoUpdate, AvailableJobCacheCallback(completion, this, id))
    }

    /**
     * Fetches a user associated with a specific job ID.
     */
    override fun fetchUser(jobID: Int, completion: (Boolean, UserType?, DataError?) -> Unit) {
        cacheStore.fetchUser(jobID) { success, user, error ->
            if (error == DataError.NonExistent)
                fetch(jobID, completion = FetchUserJobCallback(completion, this, jobID))
            else
                completion(success, user, error)
        }
    }

    /**
     * Searches for jobs in the cache based on the provided text.
     *
     * @param text The text to search for in the job cache.
     * @param completion A callback function that receives the result of the search operation, including success status,
     *                   a map of job groups and their respective expanded job types, and any error that occurred during the search.
     */
    override fun search(text: String, completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit) {
        cacheStore.search(text, completion)
    }

    /**
     * Create a Follow-up  job for a customer.
     *
     * @param request The FollowUpJobRequest object containing the job details.
     * @param completion A completion handler called when the job is created.
     */
    override fun createFollowUpJob(request: JobModels.FollowUpJobRequest, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.create(request, JobsWorkerCreateFollowUpCallback(completion, this))
    }

    /**
     * Claims a quote for a job.
     *
     * @param request The QuoteClaimRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun claimQuote(request: JobModels.QuoteClaimRequest, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.claimQuote(request, JobsWorkerClaimQuoteCallback(completion, this))
    }

    /**
     * Gives a quote for a job.
     *
     * @param request The QuoteRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun giveQuote(request: JobModels.QuoteRequest, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.giveQuote(request, GiveQuotePayloadCallback(completion, this))
    }

    /**
     * Updates a quote for a job.
     *
     * @param request The QuoteRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun updateQuote(request: JobModels.QuoteRequest, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.updateQuote(request, UpdateQuoteCallback(completion, this))
    }

    /**
     * Reschedules a job.
     *
     * @param request The RescheduleRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun reschedule(request: JobModels.RescheduleRequest, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.reschedule(request, ReschedulePayloadCallback(completion, this))
    }

    /**
     * Accepts a job.
     *
     * @param request The AcceptRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun accept(request: JobModels.AcceptRequest, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.accept(request, JobsWorkerAcceptCallback(completion, this))
    }

    /**
     * Marks a job as departed.
     *
     * @param id The ID of the job to be marked as departed.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun depart(id: Int, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.depart(id, JobsWorkerDepartCallback(completion, this))
    }

    /**
     * Starts a job.
     *
     * @param id The ID of the job to be started.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun start(id: Int, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.start(id, StartJobPayloadCallback(completion, this))
    }

    /**
     * Finishes a job.
     *
     * @param request The FinishRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun finish(request: JobModels.FinishRequest, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        store.finish(request, FinishJobPayloadCallback(completion, this))
    }

    /**
     * Rates a job.
     *
     * @param request The RateRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    @Throws(JSONException::class)
    override fun rate(request: JobModels.RateRequest, completion: (Boolean, Void?, DataError?) -> Unit) {
        store.rate(request, RateRequestCallback(completion, this, request))
    }

    /**
     * Declines a job.
     *
     * @param request The DeclineRequest object.
     * @param completion A completion handler called upon completion of the request.
     */
    override fun decline(request: JobModels.DeclineRequest, completion: (Boolean, Void?, DataError?) -> Unit) {
        // The decline handler receives the original request along with the result.
        store.decline(request, JobsWorkerDeclineCallback(completion, this, request))
    }

    /**
     * Counts the number of jobs in a specific group.
     *
     * @param group The JobGroup for which to count the jobs.
     * @return The count of jobs in the specified group.
     */
    override fun count(group: JobGroup): Int? {
        return cacheStore.count(group)
    }

    /**
     * Archiving goes straight to the API session rather than through the store. The handler gets
     * this worker to apply the returned job.
     */
    override fun archiveJob(jobID: Int, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        apiSession.request(
            router = APIRouter.ArchiveJob(jobID),
            completion = JobsWorkerArchiveCallback(completion, this)
        )
    }

    /**
     * Like archiveJob, this calls the API session directly instead of the store.
     */
    override fun unArchiveJob(jobID: Int, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        apiSession.request(
            router = APIRouter.UnArchiveJob(jobID),
            completion = UnArchiveJobCallback(completion, this)
        )
    }

    /**
     * Fetches completed jobs for a specific page.
     *
     * @param page The page number to fetch completed jobs from.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional integer result, and an optional DataError.
     */
    override fun fetchCompletedJobs(page: Int?, completion: (Boolean, Int?, DataError?) -> Unit) {
        // The requested page is passed to the handler as well as to the store, so the result can
        // be tied to that page.
        store.fetchCompletedJobs(page, FetchCompletedJobsCallback(completion, page))
    }

    /**
     * Fetches past jobs of the specified user for a specific page.
     *
     * @param userID The ID of the user whose past jobs are fetched.
     * @param page The page number to fetch past jobs from.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional list of past jobs, and an optional DataError.
     */
    override fun fetchPastJobsOfUser(userID: String, page: Int?, completion: (Boolean, ArrayList<ExpandedJobType>?, DataError?) -> Unit) {
        store.fetchPastJobsOfUser(userID, page, FetchPastJobsOfUserCallback(completion))
    }

    /**
     * Fetches archived jobs for a specific page.
     *
     * @param page The page number to fetch archived jobs from.
     * @param completion A completion handler called with a boolean indicating success or failure, an optional integer result, and an optional DataError.
     */
    override fun fetchArchivedJobs(page: Int?, completion: (Boolean, Int?, DataError?) -> Unit) {
        // Like fetchCompletedJobs, the page goes to both the store and the handler.
        store.fetchArchivedJobs(page, ArchivedJobsHandler(completion, page))
    }

    override fun fetchJobLoans(jobSlug: String, completion: (Boolean, List<PBLoan>?, DataError?) -> Unit) {
        apiSession.request(
            router = APIRouter.GetJobLoans(jobSlug),
            completion = JobLoansCallback(completion)
        )
    }

    data class PBLoan(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("user_id") var user_id: Int? = null,
        @SerializedName("job_id") var job_id: Int? = null,
        @SerializedName("quote_id") var quote_id: Int? = null,
        @SerializedName("amount_cents") var amount_cents: Int? = null,
        @SerializedName("currency") var currency: String? = null,
        @SerializedName("lender_reference") var lender_reference: String? = null,
        @SerializedName("recorded_at") var recorded_at: java.util.Date? = null,
        @SerializedName("updated_at")
        var updated_at: java.util.Date = java.util.Date(0L),
        @SerializedName("created_at")
        var created_at: java.util.Date = java.util.Date(0L),
        @SerializedName("auth_status") var auth_status: String? = null,
        @SerializedName("state") var state: String? = null
    )

    data class PBLoanWrapper(
        @SerializedName("loans") val loans: List<PBLoan>
    )
}
