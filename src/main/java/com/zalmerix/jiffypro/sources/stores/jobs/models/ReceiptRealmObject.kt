/*
 * Persists a receipt in Realm while exposing it through ReceiptType. Plain fields map straight to
 * columns. Two ignored properties translate the interface's types to storable ones: status becomes
 * its enum name in statusRaw, and receiptImageAttachments becomes a RealmList in attachmentsRaw.
 * Both getters rebuild their value from the stored form on each read, so the stored form is the
 * only state that counts. The copy constructor and the list extension build these objects from
 * other ReceiptType values.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.ReceiptStatus
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.ArrayList
import java.util.Date

/**
 * Wraps each Receipt with the copy constructor below and keeps the order; an empty list gives an
 * empty list.
 */
fun ArrayList<Receipt>.toRealmList(): List<ReceiptRealmObject> {
    return map {
        ReceiptRealmObject(
            it
        )
    }
}

/**
 * Every parameter has a default, so Kotlin also emits the no-argument constructor that Realm needs
 * and that this() below calls. attachmentsRaw is private, so callers reach attachments only
 * through receiptImageAttachments.
 */
open class ReceiptRealmObject(
    @PrimaryKey override var id: Int = 0,
    @Index override var jobID: Int = 0,
    @Index override var userID: Int = 0,
    @Index override var professionalID: Int = 0,
    override var companyID: Int = 0,
    override var unitsBilled: String? = null,
    override var unit: String? = null,
    override var unitPriceCents: Int = 0,
    override var jobSubtotalCents: Int = 0,
    override var additionalCostCents: Int = 0,
    override var additionalNotes: String? = null,
    override var subtotalCents: Int = 0,
    override var grandTotalCents: Int = 0,
    override var userTotalCents: Int = 0,
    override var userCreditCents: Int = 0,
    override var transferTotalCents: Int = 0,
    override var standardFeeCents: Int = 0,
    override var bountyFeeCents: Int = 0,
    override var flashDiscountCents: Int = 0,
    override var plusDiscountCents: Int = 0,
    override var laborTaxCents: Int = 0,
    override var partsTaxCents: Int = 0,
    override var serviceFeeCents: Int = 0,
    override var serviceFeeRate: Int = 0,
    override var professionalTotalCents: Int = 0,
    private var attachmentsRaw: RealmList<JobImageAttachmentRealmObject> = RealmList(),
    override var laborTaxRate: String = "",
    override var partsTaxRate: String = "",
    @Index var statusRaw: String = ReceiptStatus.Invoiced.name,
    override var notes: String? = null,
    override var tier: String? = null,
    override var rank: Int? = null,
    override var jiffyNotes: String? = null,
    override var afterHours: Boolean = false,
    override var currency: String = "",
    override var createdAt: Date = Date(0L),
    override var updatedAt: Date = Date(0L),
    override var chargedAt: Date? = null,
) : RealmObject(), ReceiptType {

    // Parsed from statusRaw on each read; a statusRaw that is not a ReceiptStatus name makes
    // valueOf throw.
    @Ignore
    override var status: ReceiptStatus = ReceiptStatus.Invoiced
        get() {
            return ReceiptStatus.valueOf(statusRaw)
        }
        set(value) {
            this.statusRaw = value.name
            field = value
        }

    @Ignore
    override var receiptImageAttachments: ArrayList<JobImageAttachment> = arrayListOf()
        get() {
            // Builds a new ArrayList on each read, so adding to or removing from the result leaves
            // the stored attachments unchanged; assign a list back to store a change.
            return ArrayList(attachmentsRaw.map { JobImageAttachment(it) })
        }
        set(value) {
            // Converts the list with the attachment toRealmList extension and replaces
            // attachmentsRaw with a fresh RealmList that holds the result.
            val list = RealmList<JobImageAttachmentRealmObject>()
            list.addAll(value.toRealmList())
            this.attachmentsRaw = list
            field = value
        }

    // A null source keeps the defaults: status Invoiced, empty attachments and dates at the epoch.
    constructor(from: ReceiptType?) : this() {
        from?.let {
            this.id = it.id
            this.jobID = it.jobID
            this.userID = it.userID
            this.professionalID = it.professionalID
            this.companyID = it.companyID
            this.unitsBilled = it.unitsBilled
            this.unit = it.unit
            this.unitPriceCents = it.unitPriceCents
            this.jobSubtotalCents = it.jobSubtotalCents
            this.additionalCostCents = it.additionalCostCents
            this.additionalNotes = it.additionalNotes
            this.subtotalCents = it.subtotalCents
            this.flashDiscountCents = it.flashDiscountCents
            this.plusDiscountCents = it.plusDiscountCents
            this.laborTaxCents = it.laborTaxCents
            this.partsTaxCents = it.partsTaxCents
            this.serviceFeeCents = it.serviceFeeCents
            this.serviceFeeRate = it.serviceFeeRate
            this.bountyFeeCents = it.bountyFeeCents
            this.professionalTotalCents = it.professionalTotalCents
            this.laborTaxRate = it.laborTaxRate
            this.partsTaxRate = it.partsTaxRate
            this.grandTotalCents = it.grandTotalCents
            this.userTotalCents = it.userTotalCents
            this.userCreditCents = it.userCreditCents
            this.transferTotalCents = it.transferTotalCents
            this.standardFeeCents = it.standardFeeCents
            // Goes through the status setter, so statusRaw is written too.
            this.status = it.status
            this.notes = it.notes
            this.tier = it.tier
            this.rank = it.rank
            this.jiffyNotes = it.jiffyNotes
            this.afterHours = it.afterHours
            this.currency = it.currency
            this.createdAt = it.createdAt
            this.updatedAt = it.updatedAt
            this.chargedAt = it.chargedAt
            // Goes through the attachments setter, which rebuilds attachmentsRaw from the source
            // list.
            this.receiptImageAttachments = it.receiptImageAttachments
        }
    }

}
