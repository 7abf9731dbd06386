/*
 * Callbacks for submitting a new quote or updating one, both taking the same request.
 */
package com.zalmerix.pro.scenes.quoteJob.common

interface QuoteJobDelegate {
    fun quoteJob(request: QuoteJobModels.Request)
    fun updateQuote(request: QuoteJobModels.Request)
}
