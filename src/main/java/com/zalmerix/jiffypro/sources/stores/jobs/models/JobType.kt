package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.extensions.getStates
import java.util.Date

/**
 * Only id, addressID, regionID and regionalServiceID are non-null Ints, and only flash, plus and
 * afterHoursBilled are non-null Booleans.
 */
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

    var createdAt: Date?

    var creditCardID: Int?

    var currency: String?

    var dateRequests: ArrayList<DateRequest>?

    var deadline: String?

    var eta: Date?

    var finishedAt: Date?

    var flash: Boolean

    var id: Int

    var jiffyNotes: String?

    var jobImageAttachments: ArrayList<JobImageAttachment>?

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

    var slug: String?

    var startedAt: Date?

    var state: JobState?

    // First group whose states include this job's state
    val group: JobGroup?
        get() {
            // When a state sits in several groups, the order of JobGroup.values() decides the
            // result. A null state gives null unless some group's states contain null.
            for (group in JobGroup.values()) {
                if (group.getStates().contains(this.state)) return group
            }
            return null
        }

    var timingConstraints: String?

    var updatedAt: Date?

    var userID: Int?
}
