package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload

import org.json.JSONException

/**
 * Store for job data. Every operation reports back through a completion callback with a success
 * flag, an optional payload and an optional DataError, not through a return value.
 */
interface JobsStore
{
    /** Fetches a stored job from its identity */
    fun fetch(id: Int, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Fetches a new token. */
    fun fetchToken(completion: (success: Boolean, token: String?, error: DataError?) -> Unit)

    /** Fetches completed jobs separately. */
    fun fetchCompletedJobs(page: Int?, completion: (success: Boolean, payload: JobsListPayload?, error: DataError?) -> Unit)

    /** Fetches archived jobs separately. */
    fun fetchArchivedJobs(page: Int?, completion: (success: Boolean, payload: JobsListPayload?, error: DataError?) -> Unit)

    /** Fetches past jobs of the user with the specified ID. */
    fun fetchPastJobsOfUser(userID: String, page: Int?, completion: (success: Boolean, payload: JobsListPayload?, error: DataError?) -> Unit)

    /** Fetches a stored available job from its identity */
    fun fetchAvailableJob(id: Int, completion: (success: Boolean, payload: AvailableJobPayload?, error: DataError?) -> Unit)

    /** Create a job with the specified parameters. */
    @Throws(JSONException::class)
    fun create(request: JobModels.Request, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    // Creates a follow-up job from the request. Unlike the create overload that takes a Request,
    // this one declares no JSONException.
    fun create(request: JobModels.FollowUpJobRequest, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Updates the job with the specified ID using the parameters provided in the request. */
    @Throws(JSONException::class)
    fun update(id: Int, request: JobModels.Request, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    // Submits a quote described by the request and returns the resulting job payload.
    fun giveQuote(request: JobModels.QuoteRequest, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    // Updates a quote using the values in the request.
    fun updateQuote(request: JobModels.QuoteRequest, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    // Claims a quote as described by the request.
    fun claimQuote(request: JobModels.QuoteClaimRequest, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Accept a job with the specified id. */
    fun accept(request: JobModels.AcceptRequest, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Decline a job with the specified id. */
    fun decline(request: JobModels.DeclineRequest, completion: (success: Boolean, payload: Void?, error: DataError?) -> Unit)

    /** Set a job status as "Departed". */
    fun depart(id: Int, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Set the job's status as "Started". */
    fun start(id: Int, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Set the job's status as "Finished". */
    fun finish(request: JobModels.FinishRequest, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Reschedules the job. */
    fun reschedule(request: JobModels.RescheduleRequest, completion: (success: Boolean, payload: JobPayload?, error: DataError?) -> Unit)

    /** Set the users rating for the job. */
    @Throws(JSONException::class)
    fun rate(request: JobModels.RateRequest, completion: (success: Boolean, payload: Void?, error: DataError?) -> Unit)
}
