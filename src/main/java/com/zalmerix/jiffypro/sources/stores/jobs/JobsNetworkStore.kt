/*
 * Carries out the JobsStore operations on single jobs, quotes and job lists. Each call sends one
 * request through the injected APISessionType and reports back through a (success, value, error)
 * completion. Every method builds an APIRouter case and passes a lambda to apiSession.request,
 * then branches on what that lambda receives. On success with a response, Gson turns the response
 * data into a payload model. A failure is mapped to a DataError with initDataError, and most
 * methods use DataError.UnknownReason when no error object is given. Parsing usually runs inside
 * callInBackgroundWithCompletionOnUi, but rate, decline and fetchToken call the completion
 * directly, and the class keeps no mutable state shared between calls.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobTokenWrapper
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload

/**
 * The only field is the session, so how a request is sent and on which thread its callback arrives
 * are decided by the APISessionType passed in, not here.
 */
class JobsNetworkStore(
    val apiSession: APISessionType
) : JobsStore {

    /**
     * Reads one job by id. Each branch of the session callback ends in exactly one outcome for the
     * caller: a parsed JobPayload, a parse failure, a mapped error or an unknown reason.
     */
    override fun fetch(
        id: Int,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.ReadJob(id)
        // The method returns nothing itself; the result exists only inside this lambda, so callers
        // must wait for completion rather than read anything after fetch returns.
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                // The completion is handed to the helper instead of being called here, so the
                // caller gets its answer only through task.setResult or task.setError inside this
                // block.
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        // A new Gson is built for every response. fromJson maps the JSON fields
                        // onto JobPayload by name and throws on malformed JSON, which the catch
                        // below turns into a failure value.
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        // Any exception from parsing becomes ParseFailure, carrying the exception
                        // and a short label for what was being read, so nothing is thrown out of
                        // the session callback.
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                // The session's error is converted to the store's DataError type before it reaches
                // the caller, so callers only ever see DataError values.
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                // Logging comes after the completion call, so if the completion throws, this line
                // is never written.
                LogHelper.e("An error occurred while fetching job #$id: ${error.description}.")
            } else {
                // Reached when the session reports failure, or success without a response, and
                // gives no error object; the caller still receives a non-null DataError.
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Uses the same ReadJob route as fetch; the only differences are that the body is parsed into
     * AvailableJobPayload and the failure label and log text are different.
     */
    override fun fetchAvailableJob(
        id: Int,
        completion: (Boolean, AvailableJobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.ReadJob(id)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            AvailableJobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a available job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while fetching available job #$id: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * The page value goes into GetCompletedJobs exactly as given, null included; any meaning of
     * null is left to the router.
     */
    override fun fetchCompletedJobs(
        page: Int?,
        completion: (Boolean, JobsListPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.GetCompletedJobs(page)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobsListPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        // The label passed here is the same one used by the other two list methods
                        // below, so a parse failure does not say which list was being read.
                        task.setError(DataError.ParseFailure(e, "the initial"))
                    }
                }
            } else {
                // Unlike the single-job methods, there is no separate null-error branch and
                // nothing is logged. initDataError gets the error as it is, including null when
                // the call failed without one.
                completion(false, null, initDataError(error))
            }
        }
    }

    /**
     * One of two create overloads. Kotlin picks the overload from the static type of request, so a
     * FollowUpJobRequest always goes to the CreateFollowUpJob route.
     */
    override fun create(
        request: JobModels.FollowUpJobRequest,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.CreateFollowUpJob(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        // The server's reply to the create call is parsed as the resulting
                        // JobPayload, so the caller gets the job as the server stored it rather
                        // than an echo of the request.
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while creating a job: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Chosen for a plain JobModels.Request and sent through CreateJob. A follow-up request object
     * can never reach this route, because the two request types are different classes.
     */
    override fun create(
        request: JobModels.Request,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.CreateJob(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while creating a job: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * The id names the job being changed and the request carries the new values; both go into
     * UpdateJob, and the updated job comes back as a JobPayload.
     */
    override fun update(
        id: Int,
        request: JobModels.Request,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.UpdateJob(id, request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while updating a job: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Claims a quote described entirely by the request object; the jobID used in the log is read
     * from that same request.
     */
    override fun claimQuote(
        request: JobModels.QuoteClaimRequest,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.ClaimQuote(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while claiming quote for job #${request.jobID}: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * giveQuote and updateQuote take the same QuoteRequest type and handle responses the same way.
     * Only the route differs: GiveQuote here, UpdateQuote below.
     */
    override fun giveQuote(
        request: JobModels.QuoteRequest,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.GiveQuote(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while giving a quote for job #${request.jobID}: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Sends the QuoteRequest through UpdateQuote and expects the affected job back as a
     * JobPayload, parsed the same way as in giveQuote.
     */
    override fun updateQuote(
        request: JobModels.QuoteRequest,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.UpdateQuote(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while giving a quote for job #${request.jobID}: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Accepting a job returns the updated job, so the caller can refresh its copy from the parsed
     * JobPayload without a separate fetch.
     */
    override fun accept(
        request: JobModels.AcceptRequest,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.AcceptJob(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while accepting job #${request.jobID}: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Sends the reschedule request through RescheduleJob; the job id in the log line is read from
     * request.jobID.
     */
    override fun reschedule(
        request: JobModels.RescheduleRequest,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.RescheduleJob(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while accepting job #${request.jobID}: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Only the job id is sent for departing; the route carries no extra data, and the job comes
     * back in its state after the change.
     */
    override fun depart(
        id: Int,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.DepartJob(id)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while departing job #$id: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Like depart, starting needs only the id, and the response is parsed into the current
     * JobPayload.
     */
    override fun start(
        id: Int,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.StartJob(id)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while starting job #$id: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Unlike depart and start, finishing takes a request object, and the job id is read from it
     * for the log.
     */
    override fun finish(
        request: JobModels.FinishRequest,
        completion: (Boolean, JobPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.FinishJob(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "a job"))
                    }
                }
            } else if (error != null) {
                val dataError: DataError = initDataError(error)
                completion(false, null, dataError);
                LogHelper.e("An error occurred while finishing job #${request.jobID}: ${error.description}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Rating returns no payload; the Void? slot is always null here, and success is shown only by
     * the Boolean flag.
     */
    override fun rate(
        request: JobModels.RateRequest,
        completion: (Boolean, Void?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.RateJob(request)
        // The response is ignored (underscore), so nothing is parsed and no parse failure can
        // happen on this path.
        apiSession.request(apiRouter) { success, _, error ->
            if (success) {
                // Passing success here is the same as passing true, since this branch only runs
                // when success is true.
                completion(success, null, null)
            } else if (error != null) {
                val dataError = initDataError(error)
                completion(false, null, dataError)
                // Logs the mapped DataError's localizedMessage rather than the raw error's
                // description used by the job methods above.
                LogHelper.e("An error occurred while rating job #${request.jobID}# ${dataError.localizedMessage}.")
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Like rate, decline completes with no value. Here, though, failure is decided by both the
     * success flag and the presence of a response.
     */
    override fun decline(
        request: JobModels.DeclineRequest,
        completion: (Boolean, Void?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.DeclineJob(request)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (serverResponse != null && success) {
                completion(success, null, null)
            } else {
                // This else branch covers every failure, including one with no error object, so
                // initDataError may receive null here; there is no UnknownReason branch.
                val dataError = initDataError(error)
                completion(false, null, dataError)
                LogHelper.e("An error occurred while fetching decline reasons: ${dataError.localizedMessage}")
            }
        }
    }

    /**
     * Reads a chat token. Parsing happens directly inside the session callback instead of through
     * callInBackgroundWithCompletionOnUi, so the completion runs on whatever thread the session
     * calls back on.
     */
    override fun fetchToken(completion: (Boolean, String?, DataError?) -> Unit) {
        val apiRouter = APIRouter.ReadJobToken()
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (serverResponse != null && success) {
                // The try is an expression: it gives the parsed token, or the catch reports a
                // failure and leaves the lambda.
                val token = try {
                    val responseVal = Gson().fromJson(
                        serverResponse.data,
                        JobTokenWrapper::class.java
                    )
                    // Only the token field of the wrapper is kept; the rest of the parsed object
                    // is dropped.
                    responseVal.token
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "chat token"))
                    // Returning from the request lambda stops the success completion below from
                    // also running, so a parse failure reports once instead of twice.
                    return@request
                }
                // The token is passed on as read. Because the completion takes a String?, a
                // wrapper without a token would arrive here as success with a null value.
                completion(true, token, null)
            } else {
                val dataError = initDataError(error)
                completion(false, null, dataError)
                // Unlike the parse-failure path above, request failures are also logged, after the
                // caller has been told.
                LogHelper.e("An error occured while fetching chat token: ${dataError.localizedMessage}.")
            }
        }
    }

    /**
     * Both userID and page go into GetPastJobsOfUser unchanged. The response uses the same list
     * model as completed and archived jobs, so one caller-side handler can serve all three.
     */
    override fun fetchPastJobsOfUser(
        userID: String,
        page: Int?,
        completion: (Boolean, JobsListPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.GetPastJobsOfUser(userID, page)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobsListPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "the initial"))
                    }
                }
            } else {
                // As in fetchCompletedJobs, every failure goes through initDataError with the
                // error as it is, and nothing is logged.
                completion(false, null, initDataError(error))
            }
        }
    }

    /**
     * Archived jobs are paged the same way as completed jobs. Only the route differs, and the
     * response has the same JobsListPayload shape.
     */
    override fun fetchArchivedJobs(
        page: Int?,
        completion: (Boolean, JobsListPayload?, DataError?) -> Unit
    ) {
        val apiRouter = APIRouter.GetArchivedJobs(page)
        apiSession.request(apiRouter) { success, serverResponse, error ->
            if (success && serverResponse != null) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    try {
                        val responseVal = Gson().fromJson(
                            serverResponse.data,
                            JobsListPayload::class.java
                        )
                        task.setResult(responseVal)
                    } catch (e: Exception) {
                        task.setError(DataError.ParseFailure(e, "the initial"))
                    }
                }
            } else {
                // A successful flag with a null response also ends here, so the caller sees a
                // DataError built from whatever error came back, possibly null.
                completion(false, null, initDataError(error))
            }
        }
    }
}
