/*
 * Two overloads that receive the interactor's result: a loaded quote or a DataError.
 */
package com.zalmerix.pro.scenes.showQuote.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ShowQuotePresentable {
  fun presentFetchedQuote(response: ShowQuoteModels.Response)
  fun presentFetchedQuote(error: DataError)
}
