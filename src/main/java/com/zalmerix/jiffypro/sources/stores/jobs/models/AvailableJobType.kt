/*
 * Describes a job as a set of mutable properties, plus two values computed from them on each read:
 * group, found from state, and toJobType, which builds a Job from this object.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.extensions.states

import java.util.ArrayList
import java.util.Date

interface AvailableJobType {
    var addressID: Int
    var afterHoursBillable: Boolean?
    var afterHoursBilled: Boolean
    var archived: Boolean?
    var archivedAt: Date?
    var booster: Boolean?
    var confirmedAt: Date?
    var content: String?
    var createdAt: Date
    var currency: String
    var dateRequests: ArrayList<DateRequest>
    var deadline: String?
    var flash: Boolean
    var plus: Boolean
    var preferredProfessionalID: Int?
    var quotesCount: Int?
    var regionID: Int
    var serviceID: Int
    var slug: String

    /**
     * Found anew on each read as the first JobGroup, in declaration order, whose states include
     * the current state; it is null when no group lists that state.
     */
    val group: JobGroup?
        get() = JobGroup.values().firstOrNull { it.states.contains(state) }

    var state: JobState

    var timingConstraints: String?
    val toJobType: JobType
        get() = Job(this)

    var updatedAt: Date
    var userID: Int?
    var jobImageAttachments: ArrayList<JobImageAttachment>

    var id: Int
}
