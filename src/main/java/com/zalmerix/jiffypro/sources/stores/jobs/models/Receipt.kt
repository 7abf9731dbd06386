/*
 * Holds one receipt for a job, with amounts in whole cents, as read from or written to JSON by
 * Gson. The primary constructor maps snake_case JSON keys onto the ReceiptType properties. The
 * secondary constructor builds a Receipt from any other ReceiptType by copying every property
 * across.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.enums.ReceiptStatus
import java.util.Date

data class Receipt(
    override var id: Int = 0,
    @SerializedName("job_id")
    override var jobID: Int = 0,
    @SerializedName("user_id")
    override var userID: Int = 0,
    @SerializedName("professional_id")
    override var professionalID: Int = 0,
    @SerializedName("company_id")
    override var companyID: Int = 0,
    @SerializedName("units_billed")
    override var unitsBilled: String? = null,
    override var unit: String? = null,
    @SerializedName("unit_price_cents")
    override var unitPriceCents: Int = 0,
    @SerializedName("job_subtotal_cents")
    override var jobSubtotalCents: Int = 0,
    @SerializedName("additional_cost_cents")
    override var additionalCostCents: Int = 0,
    @SerializedName("additional_notes")
    override var additionalNotes: String? = null,
    @SerializedName("subtotal_cents")
    override var subtotalCents: Int = 0,
    @SerializedName("grand_total_cents")
    override var grandTotalCents: Int = 0,
    @SerializedName("user_total_cents")
    override var userTotalCents: Int = 0,
    @SerializedName("user_credit_cents")
    override var userCreditCents: Int = 0,
    @SerializedName("transfer_total_cents")
    override var transferTotalCents: Int = 0,
    @SerializedName("standard_fee_cents")
    override var standardFeeCents: Int = 0,
    @SerializedName("bounty_cents")
    override var bountyFeeCents: Int = 0,
    @SerializedName("flash_discount_cents")
    override var flashDiscountCents: Int = 0,
    @SerializedName("labour_tax_cents")
    override var laborTaxCents: Int = 0,
    @SerializedName("parts_tax_cents")
    override var partsTaxCents: Int = 0,
    @SerializedName("service_fee_cents")
    override var serviceFeeCents: Int = 0,
    @SerializedName("service_fee_rate")
    override var serviceFeeRate: Int = 0,
    @SerializedName("professional_total_cents")
    override var professionalTotalCents: Int = 0,
    @SerializedName("labour_tax_rate")
    override var laborTaxRate: String = "",
    @SerializedName("plus_discount_cents")
    override var plusDiscountCents: Int = 0,
    @SerializedName("attachments")
    override var receiptImageAttachments: ArrayList<JobImageAttachment> = arrayListOf(),
    @SerializedName("parts_tax_rate")
    override var partsTaxRate: String = "",
    override var status: ReceiptStatus = ReceiptStatus.Invoiced,
    override var notes: String? = null,
    override var tier: String? = null,
    override var rank: Int? = null,
    @SerializedName("jiffy_notes")
    override var jiffyNotes: String? = null,
    @SerializedName("after_hours_billed")
    override var afterHours: Boolean = false,
    override var currency: String = "",
    @SerializedName("created_at")
    override var createdAt: Date = Date(0),
    @SerializedName("updated_at")
    override var updatedAt: Date = Date(0),
    @SerializedName("charged_at")
    override var chargedAt: Date? = null
): ReceiptType {

    // This delegates to the no-argument form first, so every property starts at its default before
    // anything is copied.
    constructor(from: ReceiptType?): this() {
        // A null source skips the whole block and leaves a Receipt built purely from defaults. For
        // example, Receipt(null).grandTotalCents is 0 and its status is Invoiced.
        from?.let {
            id = it.id
            jobID = it.jobID
            userID = it.userID
            professionalID = it.professionalID
            companyID = it.companyID
            unitsBilled = it.unitsBilled
            unit = it.unit
            unitPriceCents = it.unitPriceCents
            jobSubtotalCents = it.jobSubtotalCents
            additionalCostCents = it.additionalCostCents
            additionalNotes = it.additionalNotes
            subtotalCents = it.subtotalCents
            grandTotalCents = it.grandTotalCents
            userTotalCents = it.userTotalCents
            userCreditCents = it.userCreditCents
            transferTotalCents = it.transferTotalCents
            standardFeeCents = it.standardFeeCents
            bountyFeeCents = it.bountyFeeCents
            flashDiscountCents = it.flashDiscountCents
            plusDiscountCents = it.plusDiscountCents
            laborTaxCents = it.laborTaxCents
            partsTaxCents = it.partsTaxCents
            serviceFeeCents = it.serviceFeeCents
            serviceFeeRate = it.serviceFeeRate
            professionalTotalCents = it.professionalTotalCents
            plusDiscountCents = it.plusDiscountCents
            laborTaxRate = it.laborTaxRate
            partsTaxRate = it.partsTaxRate
            // The enum value is copied as is, whatever status the source currently holds.
            status = it.status
            notes = it.notes
            tier = it.tier
            rank = it.rank
            jiffyNotes = it.jiffyNotes
            afterHours = it.afterHours
            currency = it.currency
            // The Date objects are assigned by reference, not cloned. Mutating createdAt,
            // updatedAt or chargedAt through either receipt changes the value seen by both.
            createdAt = it.createdAt
            updatedAt = it.updatedAt
            chargedAt = it.chargedAt
            // This assigns the source's ArrayList itself, not a copy. Adding or removing an
            // attachment on the new Receipt also changes the source's list, and the reverse holds
            // too.
            receiptImageAttachments = it.receiptImageAttachments
        }
    }
}
