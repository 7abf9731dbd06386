/*
 * Display callbacks that receive finished view models for date periods, time periods and the quote
 * amount, on top of the app's base displayable contract.
 */
package com.zalmerix.pro.scenes.selectJobEta.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface SelectJobEtaDisplayable : AppDisplayable {
    fun displayFetchedDatePeriods(viewModel: SelectJobEtaModels.ViewModel)
    fun displayFetchedTimePeriods(viewModel: SelectJobEtaModels.ViewModel)
    fun displayFetchedQuoteAmount(viewModel: SelectJobEtaModels.QuoteViewModel)
}
