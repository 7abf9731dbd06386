/*
 * Stores an available job in Realm while exposing it through the same AvailableJobType interface
 * the rest of the app reads. Values Realm cannot hold directly live in private raw columns: the
 * state as its enum name, and attachments and date requests as RealmLists of their Realm
 * counterparts. The public state, jobImageAttachments and dateRequests properties are @Ignore and
 * convert to and from those columns on every get and set.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.JobState

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * Every parameter has a default, so a no-argument constructor also exists for Realm to create
 * instances; the class is open so Realm can subclass it.
 */
open class AvailableJobRealmObject(
    id: Int = 0,
    stateRaw: String = JobState.PendingRequest.name,
    serviceID: Int = 0,
    regionID: Int = 0,
    timingConstraints: String? = null,
    content: String? = null,
    slug: String = "",
    preferredProfessionalID: Int? = null,
    createdAt: Date = Date(0),
    confirmedAt: Date? = null,
    updatedAt: Date = Date(0),
    afterHoursBilled: Boolean = false,
    afterHoursBillable: Boolean? = false,
    quotesCount: Int? = null,
    deadline: String? = null,
    currency: String = "",
    flash: Boolean = false,
    plus: Boolean = false,
    booster: Boolean? = null,
    archived: Boolean? = null,
    archivedAt: Date? = null,
    addressID: Int = 0,
    userID: Int? = null,
    attachmentsRaw: RealmList<JobImageAttachmentRealmObject> = RealmList(),
    dateRequestsRaw: RealmList<DateRequestRealmObject> = RealmList(),
) : RealmObject(), AvailableJobType {

    /**
     * A null source leaves every field at its default, for example id 0 and state PendingRequest.
     * Assignments go through the property setters, so state, dateRequests and jobImageAttachments
     * also rewrite their raw columns.
     */
    constructor(from: AvailableJobType?) : this() {
        if (from != null) {
            id = from.id
            state = from.state
            serviceID = from.serviceID
            regionID = from.regionID
            timingConstraints = from.timingConstraints
            content = from.content
            slug = from.slug
            preferredProfessionalID = from.preferredProfessionalID
            createdAt = from.createdAt
            confirmedAt = from.confirmedAt
            updatedAt = from.updatedAt
            afterHoursBilled = from.afterHoursBilled
            // A null from the source is stored as false.
            afterHoursBillable = from.afterHoursBillable ?: false
            quotesCount = from.quotesCount
            deadline = from.deadline
            currency = from.currency
            plus = from.plus
            booster = from.booster
            archived = from.archived
            archivedAt = from.archivedAt
            flash = from.flash
            addressID = from.addressID
            userID = from.userID
            dateRequests = from.dateRequests
            jobImageAttachments = from.jobImageAttachments
        }
    }

    /**
     * Copies of sources with equal ids map to the same Realm row.
     */
    @PrimaryKey
    override var id: Int = id

    /**
     * Holds a JobState name; the state getter parses it with valueOf, which throws if the text is
     * not a JobState constant name.
     */
    @Index
    private var stateRaw: String = stateRaw

    // Persisted through stateRaw
    @Ignore
    override var state: JobState = JobState.PendingRequest
        get() = JobState.valueOf(stateRaw)
        set(value) {
            // Writing stateRaw is what persists the change, since the getter ignores the backing
            // field.
            stateRaw = value.name
            field = value
        }
    @Index
    override var serviceID: Int = serviceID
    override var regionID: Int = regionID
    @Index
    override var timingConstraints: String? = timingConstraints
    @Index
    override var content: String? = content
    override var slug: String = slug
    override var preferredProfessionalID: Int? = preferredProfessionalID
    override var createdAt: Date = createdAt
    override var confirmedAt: Date? = confirmedAt
    override var updatedAt: Date = updatedAt
    override var afterHoursBilled: Boolean = afterHoursBilled
    override var afterHoursBillable: Boolean? = afterHoursBillable
    override var quotesCount: Int? = quotesCount
    @Index
    override var deadline: String? = deadline
    override var currency: String = currency
    override var flash: Boolean = flash
    override var plus: Boolean = plus
    override var booster: Boolean? = booster
    override var archived: Boolean? = archived
    override var archivedAt: Date? = archivedAt
    override var addressID: Int = addressID
    @Index
    override var userID: Int? = userID

    private var attachmentsRaw: RealmList<JobImageAttachmentRealmObject> = attachmentsRaw

    private var dateRequestsRaw: RealmList<DateRequestRealmObject> = dateRequestsRaw

    @Ignore
    override var jobImageAttachments: ArrayList<JobImageAttachment> = arrayListOf()
        get() {
            // A new list is built on every read, so adding to the returned list stores nothing;
            // assign a whole list instead.
            val mappedAttatchments = arrayListOf<JobImageAttachment>()
            val attachmments = attachmentsRaw
            for (model in attachmments) {
                val image = JobImageAttachment(model)
                mappedAttatchments.add(image)
            }
            return mappedAttatchments
        }
        set(value) {
            // A fresh RealmList replaces attachmentsRaw, so the stored attachments become exactly
            // the converted value.
            val realmList = RealmList<JobImageAttachmentRealmObject>()
            realmList.addAll(value.toRealmList())
            attachmentsRaw = realmList
            field = value
        }

    @Ignore
    override var dateRequests: ArrayList<DateRequest> = arrayListOf()
        get() {
            // Each stored DateRequestRealmObject is wrapped in a new DateRequest, keeping stored
            // order.
            val mappedDateRequests = arrayListOf<DateRequest>()
            val dateRequests = dateRequestsRaw

            for (dateRequest in dateRequests) {
                val mappedDateRequest = DateRequest(dateRequest)
                mappedDateRequests += mappedDateRequest
            }

            return mappedDateRequests
        }
        set(value) {
            val realmList = RealmList<DateRequestRealmObject>()
            // Elements are copied into a new RealmList, which then replaces dateRequestsRaw.
            for (dateRequest in value.toRealmList()) {
                realmList.add(dateRequest)
            }
            dateRequestsRaw = realmList
            field = value
        }
}
