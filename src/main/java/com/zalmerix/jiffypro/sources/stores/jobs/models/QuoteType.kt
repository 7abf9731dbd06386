/*
 * Declares the mutable quote fields that QuoteRealmObject implements and that its copy constructor
 * reads one by one from any other implementation, such as each Quote passed to toRealmList.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.QuoteState
import java.util.Date

interface QuoteType {
    var id: Int
    var state: QuoteState
    var jobID: Int
    var professionalID: Int?
    var quotedAmountCents: Int
    var ballparkMinCents: Int?
    var ballparkMaxCents: Int?
    var notes: String?
    var eta: Date?
    var createdAt: Date
    var updatedAt: Date
    var claimedAt: Date?
    var quotedAt: Date?
    var acceptedAt: Date?
    var documentUrl: String?
    var documentFileName: String?
}
