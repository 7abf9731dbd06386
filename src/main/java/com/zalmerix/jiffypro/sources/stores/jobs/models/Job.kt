/*
 * Job record that Gson maps from snake_case JSON keys and that can be built from another JobType
 * or an AvailableJobType. The region and regional-service IDs mirror a nested RegionalService, and
 * rating and its comment mirror a nested Rating. Reads prefer the locally set value and fall back
 * to the nested object. Writes go to both the local value and the nested object.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.enums.JobState
import java.util.Date

data class Job(
    override var id: Int = 0,
    override var state: JobState = JobState.PendingRequest,
    @SerializedName("regional_service")
    private val regionalService: RegionalService = RegionalService(),
    @SerializedName("timing_constraints")
    override var timingConstraints: String? = null,
    @SerializedName("description")
    override var content: String? = null,
    override var slug: String = "",
    @SerializedName("preferred_professional_id")
    override var preferredProfessionalID: Int? = null,
    @SerializedName("user_id")
    override var userID: Int? = null,
    override var eta: Date? = null,
    @SerializedName("created_at")
    override var createdAt: Date = Date(0),
    @SerializedName("confirmed_at")
    override var confirmedAt: Date? = null,
    @SerializedName("accepted_at")
    override var acceptedAt: Date? = null,
    @SerializedName("started_at")
    override var startedAt: Date? = null,
    @SerializedName("finished_at")
    override var finishedAt: Date? = null,
    @SerializedName("updated_at")
    override var updatedAt: Date = Date(0),
    override var notes: String? = null,
    @SerializedName("jiffy_notes")
    override var jiffyNotes: String? = null,
    @SerializedName("after_hours_billed")
    override var afterHoursBilled: Boolean = false,
    @SerializedName("after_hours_billable")
    override var afterHoursBillable: Boolean? = null,
    @SerializedName("quotes_amount_cents")
    override var quotedAmountCents: Int? = null,
    @SerializedName("number_of_quotes")
    override var quotesCount: Int? = null,
    override var deadline: String? = null,
    override var currency: String = "",
    override var flash: Boolean = false,
    override var plus: Boolean = false,
    override var booster: Boolean? = null,
    override var archived: Boolean? = null,
    @SerializedName("archived_at")
    override var archivedAt: Date? = null,
    @SerializedName("address_id")
    override var addressID: Int = 0,
    @SerializedName("credit_card_id")
    override var creditCardID: Int? = null,
    @SerializedName("attachments")
    override var jobImageAttachments: ArrayList<JobImageAttachment> = arrayListOf(),
    @SerializedName("rating")
    private val ratingObject: Rating? = null,
    @SerializedName("plus_pricing_requested")
    override var plusPricingRequested: Boolean? = false,
    @SerializedName("date_requests")
    override var dateRequests: ArrayList<DateRequest> = arrayListOf(),
) : JobType {
    // Derived values fall back to the nested objects when unset, and writes are mirrored into them
    override var regionalServiceID: Int = regionalService.id
        get() = if (field == 0) regionalService.id else field
        set(value) {
            // The nested object is updated before the backing field, so both hold the same value.
            // Reads return the nested id whenever the field is 0. For example, with the field at 0
            // and regionalService.id at 12, the getter returns 12.
            regionalService.id = value
            field = value
        }

    // Same pattern as regionalServiceID, with 0 meaning unset. Setting 0 also writes 0 into
    // regionalService, so the getter then returns 0 from the nested object.
    override var regionID: Int = regionalService.regionID
        get() = if (field == 0) regionalService.regionID else field
        set(value) {
            regionalService.regionID = value
            field = value
        }

    // Kotlin's @Transient marks the backing field transient, which Gson skips by default. The
    // rating therefore only travels inside ratingObject, under the "rating" key.
    @Transient
    override var rating: Float? = ratingObject?.rating
        get() = field ?: ratingObject?.rating
        set(value) {
            // When ratingObject is null, the safe call drops the write and the value lives only in
            // the backing field. Setting null makes the getter fall back to ratingObject's rating,
            // which this line has just set to null as well.
            ratingObject?.rating = value
            field = value
        }

    @Transient
    override var ratingComment: String? = ratingObject?.ratingComment
        get() = field ?: ratingObject?.ratingComment
        set(value) {
            ratingObject?.ratingComment = value
            field = value
        }

    // Starts from all defaults, so a null source yields a default Job. Because this() leaves
    // ratingObject null, rating and ratingComment are kept only in their backing fields.
    constructor(from: JobType?) : this() {
        from?.let {
            id = it.id
            state = it.state
            // Assigning through the setters also writes the IDs into the default RegionalService
            // that this() created.
            regionalServiceID = it.regionalServiceID
            regionID = it.regionID
            timingConstraints = it.timingConstraints
            content = it.content
            slug = it.slug
            preferredProfessionalID = it.preferredProfessionalID
            userID = it.userID
            eta = it.eta
            createdAt = it.createdAt
            confirmedAt = it.confirmedAt
            acceptedAt = it.acceptedAt
            startedAt = it.startedAt
            finishedAt = it.finishedAt
            updatedAt = it.updatedAt
            notes = it.notes
            jiffyNotes = it.jiffyNotes
            afterHoursBilled = it.afterHoursBilled
            afterHoursBillable = it.afterHoursBillable
            quotedAmountCents = it.quotedAmountCents
            quotesCount = it.quotesCount
            deadline = it.deadline
            currency = it.currency
            flash = it.flash
            plus = it.plus
            booster = it.booster
            archived = it.archived
            archivedAt = it.archivedAt
            addressID = it.addressID
            creditCardID = it.creditCardID
            rating = it.rating
            ratingComment = it.ratingComment
            // The lists are assigned as the source returns them, with no copy made here, so later
            // changes to them are shared between the two objects.
            dateRequests = it.dateRequests
            jobImageAttachments = it.jobImageAttachments
        }
    }

    // Copies only the fields that an available job exposes. For example, eta, acceptedAt,
    // startedAt, finishedAt, notes, jiffyNotes, quotedAmountCents, creditCardID, rating and
    // ratingComment all keep their constructor defaults.
    constructor(from: AvailableJobType?) : this() {
        from?.let {
            id = it.id
            state = it.state
            // The source names this value serviceID; it is stored as regionalServiceID and also in
            // the nested RegionalService.
            regionalServiceID = it.serviceID
            regionID = it.regionID
            timingConstraints = it.timingConstraints
            content = it.content
            slug = it.slug
            preferredProfessionalID = it.preferredProfessionalID
            userID = it.userID
            createdAt = it.createdAt
            confirmedAt = it.confirmedAt
            updatedAt = it.updatedAt
            afterHoursBilled = it.afterHoursBilled
            afterHoursBillable = it.afterHoursBillable
            quotesCount = it.quotesCount
            deadline = it.deadline
            currency = it.currency
            flash = it.flash
            plus = it.plus
            booster = it.booster
            archived = it.archived
            archivedAt = it.archivedAt
            addressID = it.addressID
            dateRequests = it.dateRequests
            jobImageAttachments = it.jobImageAttachments
        }
    }
}
