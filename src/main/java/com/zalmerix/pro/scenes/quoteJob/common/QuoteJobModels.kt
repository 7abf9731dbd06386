/*
 * Quote job payloads: a quote submission with its amount in cents, optional notes and an ETA, plus
 * a request to open ETA selection.
 */
package com.zalmerix.pro.scenes.quoteJob.common

import java.util.Date

sealed class QuoteJobModels {

    class Request(
        val quoteAmountCents: Int,
        val notes: String?,
        val eta: Date
    ) : QuoteJobModels()

    class SelectEtaRequest(val jobID: Int, val quoteAmount: String, val currentEta: Date? = null) : QuoteJobModels()
}
