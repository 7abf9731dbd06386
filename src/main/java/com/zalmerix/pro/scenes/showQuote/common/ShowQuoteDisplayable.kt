/*
 * View side that shows a formatted quote view model.
 */
package com.zalmerix.pro.scenes.showQuote.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ShowQuoteDisplayable: AppDisplayable {
  fun dislayFetchedQuote(viewModel: ShowQuoteModels.ViewModel)
}
