/*
 * Turns the interactor's results into display text and sends it to the fragment. The fragment is
 * held weakly, so an update meant for a fragment that is gone is dropped. A success builds a view
 * model with the amount as currency, a date and an hour range; an error goes straight to
 * handleError.
 */
package com.zalmerix.pro.scenes.showQuote

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.pro.scenes.showQuote.common.ShowQuoteDisplayable
import com.zalmerix.pro.scenes.showQuote.common.ShowQuoteModels
import com.zalmerix.pro.scenes.showQuote.common.ShowQuotePresentable

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ShowQuotePresenter(private val fragment: WeakReference<ShowQuoteDisplayable>): ShowQuotePresentable {

  private val dateFormatter = SimpleDateFormat("E, MMM d, yyyy", Locale.US)
  /**
   * The "ha" pattern prints the hour and AM/PM, such as 9AM, which formatTimeRange then
   * lowercases.
   */
  private val timeRangeFormatter = SimpleDateFormat("ha", Locale.US)


  // helpers

  private fun formatTimeRange(startDate: Date, etaInterval: Int): String {
    // The end is the start plus etaInterval hours; a 9AM start with an interval of 3 gives "9am -
    // 12pm".
    val endDate = startDate.add(Calendar.HOUR, etaInterval)

    return "${timeRangeFormatter.format(startDate).lowercase()} - ${timeRangeFormatter.format(endDate).lowercase()}"
  }


  override fun presentFetchedQuote(response: ShowQuoteModels.Response) {
    val currencyFormatter = CurrencyFormatter(response.region, 2)
    // A quote with no eta returns here, so the fragment gets neither a view model nor an error.
    val eta = response.expandedQuote.quote.eta ?: return

    val viewModel = ShowQuoteModels.ViewModel(
      quoteState = response.expandedQuote.quote.state,
      quote = currencyFormatter.string(response.expandedQuote.quote.quotedAmountCents),
      notes = response.expandedQuote.quote.notes,
      date = this.dateFormatter.format(eta),
      time = this.formatTimeRange(eta, response.regionalService.etaInterval),
      documentUrl = response.expandedQuote.quote.documentUrl,
      documentFileName = response.expandedQuote.quote.documentFileName
    )

    // Does nothing once the fragment has been collected.
    fragment.get()?.dislayFetchedQuote(viewModel)
  }

  override fun presentFetchedQuote(error: DataError) {
    fragment.get()?.handleError(error)
  }

}
