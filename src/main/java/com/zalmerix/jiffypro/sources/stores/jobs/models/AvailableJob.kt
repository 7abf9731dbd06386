/*
 * Models a job listing that Gson maps from snake_case JSON keys into the properties of
 * AvailableJobType, with defaults so every property is set even when a key is missing. The service
 * and region identifiers sit in a private nested RegionalService, and serviceID and regionID act
 * as views over it. The secondary constructor builds a copy from any AvailableJobType, or keeps
 * all defaults when given null.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.enums.JobState
import java.util.Date

data class AvailableJob(
    override var id: Int = 0,

    override var state: JobState = JobState.PendingRequest,

    @SerializedName("regional_service")
    private var regionalService: RegionalService = RegionalService(),

    @SerializedName("timing_constraints")
    override var timingConstraints: String? = null,

    @SerializedName("description")
    override var content: String? = null,

    override var slug: String = "",

    @SerializedName("preferred_professional_id")
    override var preferredProfessionalID: Int? = null,

    @SerializedName("created_at")
    override var createdAt: Date = Date(0),

    @SerializedName("confirmed_at")
    override var confirmedAt: Date? = null,

    @SerializedName("updated_at")
    override var updatedAt: Date = Date(0),

    @SerializedName("after_hours_billed")
    override var afterHoursBilled: Boolean = false,

    @SerializedName("after_hours_billable")
    override var afterHoursBillable: Boolean? = null,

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

    @SerializedName("user_id")
    override var userID: Int? = null,

    @SerializedName("attachments")
    override var jobImageAttachments: ArrayList<JobImageAttachment> = arrayListOf(),

    @SerializedName("date_requests")
    override var dateRequests: ArrayList<DateRequest> = arrayListOf()
) : AvailableJobType {

    // Falls back to the regional service when no value is stored
    override var serviceID: Int = regionalService.id
        get() = if (field == 0) regionalService.id else field
        set(value) {
            // The nested service is written before the backing field, so a serialized
            // regional_service carries the new id. For example, setting 5 makes both the field and
            // regionalService.id 5.
            regionalService.id = value
            field = value
        }

    // Declared in the class body rather than the primary constructor, so serviceID and regionID
    // are left out of equals, hashCode, toString and copy. Their values still reach equals through
    // regionalService.
    override var regionID: Int = regionalService.regionID
        get() = if (field == 0) regionalService.regionID else field
        set(value) {
            regionalService.regionID = value
            field = value
        }

    // Calls this() so every property starts at its default before anything is copied. A null
    // source returns a job holding only those defaults.
    constructor(from: AvailableJobType?) : this() {
        if (null != from) {
            id = from.id
            state = from.state
            // Assigning through the setters also updates the nested regionalService. For example,
            // a source with serviceID 12 leaves both the field and regionalService.id at 12.
            serviceID = from.serviceID
            regionID = from.regionID
            timingConstraints = from.timingConstraints
            content = from.content
            slug = from.slug
            preferredProfessionalID = from.preferredProfessionalID
            createdAt = from.createdAt
            confirmedAt = from.confirmedAt
            updatedAt = from.updatedAt
            afterHoursBillable = from.afterHoursBillable
            afterHoursBilled = from.afterHoursBilled
            quotesCount = from.quotesCount
            deadline = from.deadline
            currency = from.currency
            flash = from.flash
            plus = from.plus
            booster = from.booster
            archived = from.archived
            archivedAt = from.archivedAt
            addressID = from.addressID
            userID = from.userID
            // Only the list references are copied. The new job and the source share the same
            // ArrayList objects, so changing one list changes the other.
            dateRequests = from.dateRequests
            jobImageAttachments = from.jobImageAttachments
        }
    }
}
