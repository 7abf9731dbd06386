/*
 * Groups the receipt data types under one sealed parent so each stage gets its own typed value.
 * Request carries a job ID, Response the expanded job, and ViewModel the job with its state and
 * receipt rows.
 */
package com.zalmerix.pro.scenes.showReceipt.common

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.ReceiptStatus
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import java.util.ArrayList

/**
 * Sealed, so every subtype is declared here and a when over ShowReceiptModels can be exhaustive.
 */
sealed class ShowReceiptModels {

    class Request(val jobID: Int) : ShowReceiptModels()
    class Response(val expandedJob: ExpandedJobType) : ShowReceiptModels()
    class ViewModel(val job: ExpandedJobType, val state: JobState, val receipts: List<ReceiptViewModel>) : ShowReceiptModels()

    /**
     * Amounts and rates are held as String, so any numeric formatting is done by the code that
     * builds this. Nullable fields may be absent. bountyFeeTotal is the only mutable field.
     */
    class ReceiptViewModel(val id: Int, val jobID: Int, val status: ReceiptStatus, val statusDate: String, val serviceName: String, val serviceIcon: String?, val serviceIconURL: String?, val laborSubtotal: String, val isLaborDiscounted: Boolean, val images: ArrayList<JobImageAttachment>, val additionalPartsTotal: String, val additionalPartsNotes: String?, val isMinimum: Boolean, val flashDiscountTotal: String?, val plusDiscountTotal: String?, val taxTotal: String?, val subTotal: String, val laborTaxTotal: String, val laborTaxRate: String, val partsTaxTotal: String, val partsTaxRate: String, val serviceFeeTotal: String, val serviceFeeRate: String, var bountyFeeTotal: String, val grandTotal: String, val totalgrandTotal: String, val isAfterHours: Boolean, val isFlash: Boolean, val isPlus: Boolean, val unitsBilled: String, val userCredit: String, val userTotal: String, val proTotal: String, val notes: String?, val tier: String?, val rank: Int?) : ShowReceiptModels()
}
