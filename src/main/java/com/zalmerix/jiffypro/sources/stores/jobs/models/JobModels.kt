/*
 * Defines the request and response payloads for job operations as subclasses of one sealed type,
 * so code that handles them can use an exhaustive `when`. Each subclass is an immutable holder of
 * constructor values, and its nullable parameters mark fields a caller may leave out. `Response`
 * carries the expanded job shape that `JobType.expanded` builds.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.TimePeriod
import java.util.Date

sealed class JobModels {
    /**
     * `dateRequests` pairs each date with the time periods requested on it, and
     * `deleteDateRequestIDs` names existing date requests to drop; `flash` defaults to null, not
     * false.
     */
    class Request(val serviceID: Int,
                  val addressID: Int,
                  val creditCardID: Int?,
                  val content: String?,
                  val timingConstraints: String?,
                  val deadline: String?,
                  val dateRequests: List<Pair<Date, List<TimePeriod>>>,
                  val deleteDateRequestIDs: List<Int>,
                  val flash: Boolean? = null
    ): JobModels()
    /**
     * `eta` is a `String` here, while the quote, accept and reschedule requests take a `Date`.
     */
    class FollowUpJobRequest(val serviceID: Int,
                  val userID: Int,
                  val description: String?,
                  val addressID: Int,
                  val eta: String,
                  val quotedAmountCents: Int?,
                  val quotedNotes: String?
    ): JobModels()
    /**
     * Money is held as whole cents, so 12.50 is passed as 1250.
     */
    class QuoteRequest(val jobID: Int, val eta: Date, val quotedAmountCents: Int, val notes: String? = null) : JobModels()
    /**
     * Both ballpark bounds are optional, so a claim may send a minimum, a maximum, both or
     * neither.
     */
    class QuoteClaimRequest(val jobID: Int, val ballparkMinCents: Int? = null, val ballparkMaxCents: Int? = null) : JobModels()
    class AcceptRequest(val jobID: Int, val eta: Date) : JobModels()
    class RescheduleRequest(val jobID: Int, val rescheduleReason: String, val eta: Date) : JobModels()
    /**
     * Carries no job ID, and both fields default to null.
     */
    class ConfirmRequest(val paymentID: Int? = null, val preferredProfessionalID: Int? = null) : JobModels()
    /**
     * Only `notes` is required among the text fields; `afterHour` defaults to false and
     * `attachmentIds` to null.
     */
    class FinishRequest(val jobID: Int, val units: Double?, val userName: String?, val additionalCostCents: Int?, val additionalNotes: String?, val notes: String, val answer: String? = null, val afterHour: Boolean = false, val quoteCostCents: Int?, val attachmentIds: List<Int>? = null) : JobModels()
    class PaymentRequest(val paymentID: Int) : JobModels()
    class RateRequest(val jobID: Int,val rating: Int,val comment: String?) : JobModels()
    class DeclineRequest(val jobID: Int, val declineReasonID: Int? = null, val reason : String? = null) : JobModels()
    class Response(val expandedJob: ExpandedJobType) : JobModels()
}
