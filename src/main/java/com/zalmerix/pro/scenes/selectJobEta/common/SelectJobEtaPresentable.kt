/*
 * Presenter contract with a success overload and a DataError overload for date periods, plus
 * time-period and quote results.
 */
package com.zalmerix.pro.scenes.selectJobEta.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface SelectJobEtaPresentable {
    fun presentFetchedDatePeriods(response: SelectJobEtaModels.Response)
    fun presentFetchedDatePeriods(error: DataError)
    fun presentFetchedTimePeriods(response: SelectJobEtaModels.TimeRequest)
    fun presentFetchedQuoteAmount(response: SelectJobEtaModels.QuoteRequest)
}
