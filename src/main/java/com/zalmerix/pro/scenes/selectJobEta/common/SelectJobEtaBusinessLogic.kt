/*
 * Declares the four fetch requests this scene's business logic accepts, each taking its request
 * model.
 */
package com.zalmerix.pro.scenes.selectJobEta.common

interface SelectJobEtaBusinessLogic {
    fun fetchDatePeriods(request: SelectJobEtaModels.Request)
    fun fetchTimePeriods(request: SelectJobEtaModels.TimeRequest)
    fun fetchQuotedDatePeriods(request: SelectJobEtaModels.Request)
    fun fetchQuoteAmount(request: SelectJobEtaModels.QuoteRequest)
}
