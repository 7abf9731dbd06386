/*
 * Defines the shared set of job properties, implemented by the Realm-backed job and accepted by
 * its copy constructor. The derived `group` property maps the job's state to a `JobGroup`. The
 * `expanded` extension resolves related records from an open Realm into an `ExpandedJobType`:
 * regional service, region, address, user, quotes and receipts. Expansion returns null only when
 * the regional service or its region cannot be found.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.extensions.states
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.regions.models.Region
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalService
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.User
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import io.realm.Realm
import java.util.Date

interface JobType {

    var acceptedAt: Date?

    var addressID: Int

    var afterHoursBillable: Boolean?

    var afterHoursBilled: Boolean

    var archived: Boolean?

    var archivedAt: Date?

    var booster: Boolean?

    var confirmedAt: Date?

    var content: String?

    var createdAt: Date

    var creditCardID: Int?

    var currency: String

    var dateRequests: ArrayList<DateRequest>

    var deadline: String?

    var eta: Date?

    var finishedAt: Date?

    var flash: Boolean

    var id: Int

    var jiffyNotes: String?

    var jobImageAttachments: ArrayList<JobImageAttachment>

    var notes: String?

    var plus: Boolean

    var plusPricingRequested: Boolean?

    var preferredProfessionalID: Int?

    var quotedAmountCents: Int?

    var quotesCount: Int?

    var rating: Float?

    var ratingComment: String?

    var regionID: Int

    var regionalServiceID: Int

    var slug: String

    var startedAt: Date?

    var state: JobState

    // First group whose states include this job's state
    val group: JobGroup?
        get() {
            // Groups are checked in `JobGroup.values()` order, so if a state belongs to several
            // groups the first one wins; a state in no group gives null.
            for (group in JobGroup.values()) {
                if (group.states.contains(this.state)) return group
            }
            return null
        }

    var timingConstraints: String?

    var updatedAt: Date

    var userID: Int?
}

fun JobType.expanded(realm: Realm): ExpandedJobType? {
    // Returns null at once when no regional service matches, so nothing else is queried.
    val regionalService =
        realm.where(RegionalServiceRealmObject::class.java).equalTo("regionalServiceID", regionalServiceID)
            .findFirst() ?: return null
    // The region is looked up by the service's `regionID`, not by the job's own `regionID` field.
    val region =
        realm.where(RegionRealmObject::class.java).equalTo("id", regionalService.regionID)
            .findFirst() ?: return null
    // A missing address does not stop expansion; the null result is passed on to `Address(...)`.
    val address =
        realm.where(AddressRealmObject::class.java).equalTo("id", addressID).findFirst()
    // The user is queried only when the job has a `userID`; otherwise it stays null.
    val user = if (userID != null){
        realm.where(UserRealmObject::class.java).equalTo("id", userID)
            .findFirst()
    } else {
        null
    }
    // Collects every quote whose `jobID` equals this job's `id`; with none, the quotes list is
    // empty.
    val quoteResults = realm.where(QuoteRealmObject::class.java).equalTo("jobID", id).findAll()
    val quotes = quoteResults.map {
        val quoteProfessional = if (it.professionalID != null) {
            realm.where(ProfessionalRealmObject::class.java).equalTo("id", it.professionalID).findFirst()
        } else {
            null
        }

        quoteProfessional?.let {
            realm.where(CompanyRealmObject::class.java).equalTo("id", quoteProfessional.companyID).findFirst()
        }

        // Each quote is wrapped with the job-level user found above.
        ExpandedQuoteType(Quote(it), User(user))
    }

    val receiptResults = realm.where(ReceiptRealmObject::class.java).equalTo("jobID", id).findAll()
    // Receipts are gathered the same way, by `jobID`.
    val receipts = receiptResults.map {
        val professional = realm.where(ProfessionalRealmObject::class.java).equalTo("id", it.professionalID)
            .findFirst()

        professional?.let {
            realm.where(CompanyRealmObject::class.java).equalTo("id", professional.companyID)
                .findFirst()
        }

        ExpandedReceiptType(Receipt(it), User(user))
    }
    // The job is copied through `Job(this)`, and the mapped quotes and receipts are copied into
    // new `ArrayList`s.
    return ExpandedJobType(Job(this), RegionalService(regionalService), Region(region), Address(address), User(user), ArrayList(quotes), ArrayList(receipts))
}
