/*
 * Stores a job in Realm and converts between that stored form and the `JobType` interface. Most
 * `JobType` properties are stored directly as Realm fields. State, date requests and image
 * attachments are `@Ignore` properties backed by private raw fields: the enum name string and two
 * `RealmList`s. Reading one of these rebuilds value objects from the raw storage, and assigning
 * one replaces that storage. The copy constructor fills every property from another `JobType`, the
 * list extension maps jobs through it, and `getPartialHeader` writes a subset of fields as JSON.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.extensions.longString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns a plain `List`, not a `RealmList`; each job is copied through the `JobType` constructor,
 * and an empty list gives an empty list.
 */
fun ArrayList<Job>.toRealmList() : List<JobRealmObject> {
    return this.map {
        JobRealmObject(it)
    }
}

/**
 * Realm-stored copy of a job.
 */
open class JobRealmObject(

    @PrimaryKey
    override var id: Int = 0,

    @Index
    private var stateRaw: String = JobState.PendingRequest.name,

    @Index
    override var regionalServiceID: Int = 0,

    override var regionID: Int = 0,

    @Index
    override var timingConstraints: String? = null,

    @Index
    override var content: String? = null,

    override var slug: String = "",

    override var preferredProfessionalID: Int? = null,

    @Index
    override var userID: Int? = null,

    override var eta: Date? = null,

    override var createdAt: Date = Date(0L),

    override var confirmedAt: Date? = null,

    override var acceptedAt: Date? = null,

    override var startedAt: Date? = null,

    override var finishedAt: Date? = null,

    override var updatedAt: Date = Date(0L),

    override var notes: String? = null,

    override var jiffyNotes: String? = null,

    override var afterHoursBilled: Boolean = false,

    override var afterHoursBillable: Boolean? = false,

    override var quotedAmountCents: Int? = null,

    override var quotesCount: Int? = null,

    @Index
    override var deadline: String? = null,

    override var currency: String = "",

    override var flash: Boolean = false,

    override var plus: Boolean = false,

    override var booster: Boolean? = null,

    override var archived: Boolean? = null,

    override var archivedAt: Date? = null,

    override var plusPricingRequested: Boolean? = false,

    override var creditCardID: Int? = null,

    override var addressID: Int = 0,

    override var rating: Float? = null,

    override var ratingComment: String? = null,

    private var attachmentsRaw: RealmList<JobImageAttachmentRealmObject> = RealmList(),

    private var dateRequestsRaw: RealmList<DateRequestRealmObject> = RealmList()

) : RealmObject(),
    JobType {

    // A null source leaves every default in place: id 0, state `PendingRequest`, epoch dates and
    // empty lists.
    constructor(from: JobType?): this() {
        from?.let {
            id = from.id
            // Goes through the `state` setter, so `stateRaw` is what actually receives the value.
            state = from.state
            regionalServiceID = from.regionalServiceID
            regionID = from.regionID
            timingConstraints = from.timingConstraints
            content = from.content
            slug = from.slug
            preferredProfessionalID = from.preferredProfessionalID
            userID = from.userID
            eta = from.eta
            createdAt = from.createdAt
            confirmedAt = from.confirmedAt
            acceptedAt = from.acceptedAt
            startedAt = from.startedAt
            finishedAt = from.finishedAt
            updatedAt = from.updatedAt
            notes = from.notes
            jiffyNotes = from.jiffyNotes
            afterHoursBilled = from.afterHoursBilled
            afterHoursBillable = from.afterHoursBillable
            quotedAmountCents = from.quotedAmountCents
            quotesCount = from.quotesCount
            deadline = from.deadline
            currency = from.currency
            flash = from.flash
            plus = from.plus
            booster = from.booster
            archived = from.archived
            archivedAt = from.archivedAt
            plusPricingRequested = from.plusPricingRequested
            addressID = from.addressID
            creditCardID = from.creditCardID
            rating = from.rating
            ratingComment = from.ratingComment
            // These two assignments run the custom setters, which convert the lists into new
            // `RealmList`s of Realm objects.
            dateRequests = from.dateRequests
            jobImageAttachments = from.jobImageAttachments
        }
    }
    // The getter ignores the backing field and parses `stateRaw` with `JobState.valueOf`, which
    // throws `IllegalArgumentException` if the stored string is not a constant name. For example,
    // setting `PendingRequest` stores "PendingRequest".
    @Ignore
    override var state: JobState = JobState.PendingRequest
        get() = JobState.valueOf(stateRaw)
        set(value) {
            stateRaw = value.name
            field = value
        }

    @Ignore
    override var dateRequests: ArrayList<DateRequest> = ArrayList()
        get() {
            // Each read builds a fresh list, so changes to the returned list are not stored unless
            // the list is assigned back.
            return arrayListOf<DateRequest>().apply {
                this.addAll(dateRequestsRaw.map {
                    DateRequest(it)
                })
            }
        }
        set(value) {
            // The setter replaces the whole `RealmList` instead of editing the existing one, so
            // the new value fully replaces the old entries.
            val list = RealmList<DateRequestRealmObject>()
            list.addAll(value.toRealmList())
            dateRequestsRaw = list
            field = value
        }

    @Ignore
    override var jobImageAttachments: ArrayList<JobImageAttachment> = ArrayList()
        get() {
            // Like `dateRequests`, this rebuilds value objects from `attachmentsRaw` on every
            // read.
            return arrayListOf<JobImageAttachment>().apply {
                this.addAll(attachmentsRaw.map {
                    JobImageAttachment(it)
                })
            }
        }
        set(value) {
            val list = RealmList<JobImageAttachmentRealmObject>()
            list.addAll(value.toRealmList())
            attachmentsRaw = list
            field = value
        }

    // With org.json, putting a null value removes the key, so null fields are left out rather than
    // written as JSON null. Dates are formatted with `longString`, the state appears under its raw
    // name, and `regionalServiceID` is written under the key "serviceID".
    @Throws(JSONException::class)
    fun getPartialHeader(): JSONObject {
        return JSONObject()
            .put("id", id)
            .put("slug", slug)
            .put("stateRaw", stateRaw)
            .put("userID", userID)
            .put("eta", eta?.longString())
            .put("finishedAt", finishedAt?.longString())
            .put("quotesCount", quotesCount)
            .put("flash", flash)
            .put("plus", plus)
            .put("booster", booster)
            .put("archived", archived)
            .put("archivedAt", archivedAt?.longString())
            .put("addressID", addressID)
            .put("regionID", regionID)
            .put("serviceID", regionalServiceID)
            .put("rating", rating)
    }
}
