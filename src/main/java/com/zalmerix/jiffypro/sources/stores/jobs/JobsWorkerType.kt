package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import org.json.JSONException

/**
 * Interface `JobsWorkerType` models typical requests to perform on jobs. It retains
 * neither state of jobs nor stores job models.
 * It requests network and caching operations to fulfill requests.
 */
interface JobsWorkerType {

// ----------------------------------------------------------------------------------------------
// region Pro properties
// ----------------------------------------------------------------------------------------------

    /**
     * Verify if a pro or user pro is anonymous.
     * Defaults to `true`.
     *
     * @return		Flag for anonymous or non-anonymous.
     */
    fun isAnonymous(): Boolean = true

    /**
     * Number of jobs in the given group.
     */
    fun count(group: JobGroup): Int?

    // endregion

    /* **********************************************************************************************
    region Authorization management
    ********************************************************************************************** */

    /**
     * Do authentication for the current pro. The default implementation does nothing.
     *
     * @param	completion		Optional block object executed when sign in operation is complete
     */
    fun login(completion: (Boolean, Void?, DataError?) -> Unit = { _, _, _ -> }) { }


    /**
     * Sign out for current authenticated pro. The default implementation does nothing.
     *
     * @param proID
     * - ID of the `User Pro` that logged out.
     */
    fun logout(proID: Int) { }

    // endregion

    /* **********************************************************************************************
    region Basic management of jobs
    ********************************************************************************************** */

    /**
     * Delete the job that matches the provided job ID from the local `Cache Store`.
     *
     * @param jobID		ID of the job which is to be deleted.
     */
    fun deleteLocalJob(jobID: Int)


    /**
     * Trigger a query to fetch the job with the given ID.
     *
     * @param	id				the ID of the job.
     * @param	autoUpdate		decides if the job should keep being updated.
     * @param	completion		optional block object executed when done
     *
     * @return	Change listener for updates (`ChangeListener`).
     */
    fun fetch(id: Int,
              autoUpdate: Boolean = false,
              completion: (Boolean, ExpandedJobType?, DataError?) -> Unit
    ): ChangeListener?


    /**
     * Trigger a query to download jobs that falls in the given `JobGroup`,
     *  optional block object executed when done
     *
     * @param group
     * Decide the subset of jobs to be fetched
     *
     * @param page
     * Decide a particular page to fetch for a given subset
     *
     * @param completion
     * Optional block object executed when done
     */
    fun fetch(
        group: JobGroup,
        page: Int? = null,
        completion: (Boolean, List<ExpandedJobType>?, DataError?) -> Unit,
    )

    /**
     * Trigger a query to download jobs that fall in each of the given `JobGroup`s.
     *
     * @param groups
     * Decide the subsets of jobs to be fetched
     *
     * @param page
     * Decide a particular page to fetch
     *
     * @param completion
     * Optional block object executed when done
     */
    fun fetch(
        groups: ArrayList<JobGroup>,
        page: Int? = null,
        completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit,
    )

    /**
     * Trigger a query to download non-archived jobs that fall in the given `JobGroup`.
     *
     * @param group
     * Decide the subset of jobs to be fetched
     *
     * @param page
     * Decide a particular page to fetch
     *
     * @param completion
     * Optional block object executed when done
     */
    fun fetchNonArchived(
        group: JobGroup,
        page: Int? = null,
        completion: (Boolean, List<ExpandedJobType>?, DataError?) -> Unit,
    )

    /**
     * Trigger a query to download non-archived jobs that fall in each of the given `JobGroup`s.
     *
     * @param groups
     * Decide the subsets of jobs to be fetched
     *
     * @param page
     * Decide a particular page to fetch
     *
     * @param completion
     * Optional block object executed when done
     */
    fun fetchNonArchived(
        groups: ArrayList<JobGroup>,
        page: Int? = null,
        completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit,
    )

    /**
     * Fetch completed jobs.
     *
     * @param	page			Page to fetch
     * @param	completion		optional block object executed when done
     */
    fun fetchCompletedJobs(
        page: Int?,
        completion: (Boolean, Int?, DataError?) -> Unit,
    )

    /**
     * Trigger a query to download past jobs of the given user.
     *
     * @param	userID 			ID of the user who owns the jobs to be fetched.
     * @param	page			Page to fetch
     *
     * @param	completion		optional block object executed when done
     */
    fun fetchPastJobsOfUser(
        userID: String,
        page: Int?,
        completion: (Boolean, ArrayList<ExpandedJobType>?, DataError?) -> Unit,
    )

    /**
     * Fetch the user of the given job.
     *
     * @param	jobID			ID of the job.
     * @param	completion		optional block object executed when done
     */
    fun fetchUser(
        jobID: Int,
        completion: (Boolean, UserType?, DataError?) -> Unit,
    )

    /**
     * Search jobs by the given text.
     *
     * @param	text			Text to search for
     * @param	completion		optional block object executed when done
     */
    fun search(
        text: String,
        completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit,
    )

    // endregion

    /* **********************************************************************************************
    region Available jobs
    ********************************************************************************************** */

    /**
     * Fetch the available job with the given ID.
     *
     * @param	id				the ID of the job.
     * @param	autoUpdate		decides if the job should keep being updated.
     * @param	completion		optional block object executed when done
     *
     * @return	Change listener for updates (`ChangeListener`).
     */
    fun fetchAvailableJob(
        id: Int,
        autoUpdate: Boolean = false,
        completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit,
    ): ChangeListener?

    /**
     * Fetch all available jobs.
     *
     * @param	completion		optional block object executed when done
     */
    fun fetchAvailableJobs(completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit)

    /**
     * Subscribe to changes of available jobs.
     *
     * @param	completion		block object executed on each update
     *
     * @return	Token of the subscription.
     */
    fun subscribeAvailableJobs(
        completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit,
    ): SubscriptionToken?

    // endregion

    /* **********************************************************************************************
    region Actionable management/ workflow of jobs
    ********************************************************************************************** */

    /**
     * Accept a job.
     *
     * @param	request		information required for accepting a job
     * @param	completion	optional block object executed when done
     */
    fun accept(
        request: JobModels.AcceptRequest,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )

    /**
     * Decline a job.
     *
     * @param	request		information required for declining a job
     * @param	completion	optional block object executed when done
     */
    fun decline(
        request: JobModels.DeclineRequest,
        completion: (Boolean, Void?, DataError?) -> Unit,
    )

    /**
     * Claim a quote.
     *
     * @param	request		information required for claiming a quote
     * @param	completion	optional block object executed when done
     */
    fun claimQuote(
        request: JobModels.QuoteClaimRequest,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )

    /**
     * Create a follow-up job.
     *
     * @param	request		information required for creating the follow-up job
     * @param	completion	optional block object executed when done
     */
    fun createFollowUpJob(
        request: JobModels.FollowUpJobRequest,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )


    /// Give a quote on a job
    /// - Parameters:
    ///   - request: Information required for giving a quote.
    ///   - completion: Optional block object executed when done.
    fun giveQuote(
        request: JobModels.QuoteRequest,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )


    /// Trigger an update quote operation on a given job.
    ///
    /// - Parameters:
    ///   - request: Information required for updating quote
    ///   - completion: optional block object executed when done
    fun updateQuote(
        request: JobModels.QuoteRequest,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )

    /// Depart for the job with the given ID.
    ///
    /// - Parameters:
    ///   - id: ID of the job
    ///   - completion: optional block object executed when done
    fun depart(
        id: Int,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )

    /// Start the job with the given ID.
    ///
    /// - Parameters:
    ///   - id: ID of the job
    ///   - completion: optional block object executed when done
    fun start(
        id: Int,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )

    /// Finish a job.
    ///
    /// - Parameters:
    ///   - request: Information required for finishing a job
    ///   - completion: optional block object executed when done
    fun finish(
        request: JobModels.FinishRequest,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )

    /// Reschedule a job.
    ///
    /// - Parameters:
    ///   - request: Information required for rescheduling a job
    ///   - completion: optional block object executed when done
    fun reschedule(
        request: JobModels.RescheduleRequest,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit,
    )

    // endregion

    /* **********************************************************************************************
    region Archive Jobs
    ********************************************************************************************** */

    /**
     * Archive the job with the given ID.
     * *Parameters*
     *  - `jobID`: ID of the job to be archived
     *  - `completion`: Optional block object executed when done
     */
    fun archiveJob(jobID: Int, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit)

    /**
     * Unarchive the job with the given ID.
     * *Parameters*
     *  - `jobID`: ID of the job to be unarchived
     *  - `completion`: Optional block object executed when done
     */
    fun unArchiveJob(jobID: Int, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit)

    /**
     * Fetch archived jobs.
     * *Parameters*
     *  - `page`: Page to fetch
     *  - `completion`: Optional block object executed when done
     */
    fun fetchArchivedJobs(page: Int?, completion: (Boolean, Int?, DataError?) -> Unit)

    /**
     * Fetch the ID of the job with the given slug.
     * *Parameters*
     *  - `jobSlug`: Slug of the job
     *  - `completion`: Optional block object executed when done
     */
    fun fetchJobIdBySlug(jobSlug: String, completion: (Boolean, Int?, DataError?) -> Unit)

    /**
     * Fetch the job with the given slug.
     * *Parameters*
     *  - `jobSlug`: Slug of the job
     *  - `completion`: optional block object executed when done
     */
    fun fetchJobModelBySlug(jobSlug: String, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit)

    // endregion

    /* **********************************************************************************************
    region Chat support
    ********************************************************************************************** */

    /**
     * Fetch the chat data of a given `Chat Channel`
     *
     * @param channel
     * `Chat Channel` to be fetched
     *
     * @param completion
     * Optional block object executed when done
     */
    fun fetch(channel: ChatChannelType,
              completion: (Boolean, ExpandedChatChannelType?, DataError?) -> Unit)

    /**
     * Fetch the chat data of the given `Chat Channel`s
     *
     * @param channels
     * List of `Channels` to be fetched
     *
     * @param completion
     * Optional block object executed when done
     */
    fun fetch(channels: List<ChatChannelType>,
              completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit)

    /**
     * Fetch chat cache for a given `ChatChannel` models
     *
     * @param channels
     * List of `Channels` to be updated against latest cached messages of the given `Job`
     *
     * @param completion
     * Optional block object executed when done
     *
     */
    fun fetchCache(channels: List<ChatChannelType>,
                   completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit)


    /**
     * Fetch the loans of the job with the given slug
     *
     * @param jobSlug
     * Slug of the job
     *
     * @param completion
     * Optional block object executed when done
     *
     */
    fun fetchJobLoans(jobSlug: String, completion: (Boolean, List<JobsWorker.PBLoan>?, DataError?) -> Unit)

    /**
     * Declared so Java callers must handle JSONException; a failure here may arrive as a thrown
     * exception instead of through completion.
     */
    @Throws(JSONException::class)
    fun rate(request: JobModels.RateRequest, completion: (Boolean, Void?, DataError?) -> Unit)
}
// endregion
