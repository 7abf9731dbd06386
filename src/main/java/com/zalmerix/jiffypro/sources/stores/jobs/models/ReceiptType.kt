/*
 * Declares the mutable receipt fields shared by ReceiptRealmObject and the types it copies from.
 * Amounts are whole cents in Int fields. The labor and parts tax rates are Strings, while
 * serviceFeeRate is an Int.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.ReceiptStatus
import java.util.ArrayList
import java.util.Date

interface ReceiptType {
    var id: Int
    var jobID: Int
    var userID: Int
    var professionalID: Int
    var subtotalCents: Int
    var additionalCostCents: Int
    var grandTotalCents: Int
    var standardFeeCents: Int
    var bountyFeeCents: Int
    var serviceFeeCents: Int
    var plusDiscountCents: Int
    var flashDiscountCents: Int
    var additionalNotes: String?
    var notes: String?
    var jobSubtotalCents: Int
    var transferTotalCents: Int
    var professionalTotalCents: Int
    var userTotalCents: Int
    var userCreditCents: Int
    var status: ReceiptStatus
    var chargedAt: Date?
    var currency: String
    var tier: String?
    var rank: Int?
    var unitsBilled: String?
    var unitPriceCents: Int
    var afterHours: Boolean
    var laborTaxRate: String
    var laborTaxCents: Int
    var partsTaxRate: String
    var partsTaxCents: Int
    var companyID: Int
    var unit: String?
    var serviceFeeRate: Int
    var createdAt: Date
    var updatedAt: Date
    var jiffyNotes: String?
    var receiptImageAttachments: ArrayList<JobImageAttachment>
}
