/*
 * Loads the signed-in professional's quote for one job and passes the outcome to the presenter. It
 * reads the stored user ID, fetches the expanded job, keeps the accepted or quoted quotes, and
 * picks the one this user made. Each path ends in a single presentFetchedQuote call, with either a
 * Response or a DataError.
 */
package com.zalmerix.pro.scenes.showQuote

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.pro.scenes.showQuote.common.ShowQuoteBusinessLogic
import com.zalmerix.pro.scenes.showQuote.common.ShowQuoteModels
import com.zalmerix.pro.scenes.showQuote.common.ShowQuotePresentable

class ShowQuoteInteractor(
  val presenter: ShowQuotePresentable,
  private val jobsWorker: JobsWorkerType,
  private val preferencesWorker: PreferencesWorkerType
): ShowQuoteBusinessLogic {

  override fun fetchQuote(jobID: Int) {
    val userID = this.preferencesWorker.get(DefaultsKeys.userID)
    // Without a stored user ID no quote can be matched, so NonExistent is reported before any
    // fetch.
    if (userID === null) {
      this.presenter.presentFetchedQuote(DataError.NonExistent); return
    }

    this.jobsWorker.fetch(jobID) { success, expandedJob, err ->
      if ((expandedJob === null) || (! success)) {
        // A failed fetch that carries no error is reported as UnknownReason.
        this.presenter.presentFetchedQuote(err ?: DataError.UnknownReason(null)); return@fetch
      }

      val acceptedOrQuotedQuotes = expandedJob.quotes.asSequence().filter { item ->
        (item.quote.state === QuoteState.Accepted) || (item.quote.state === QuoteState.Quoted)
      }
      // The sequence stops at the first match; when nothing matches, NonExistent is reported.
      val expandedAcceptedOrQuotedQuote = acceptedOrQuotedQuotes.firstOrNull { item ->
        item.quote.professionalID == userID
      }
        ?: run { this.presenter.presentFetchedQuote(DataError.NonExistent); return@fetch }

      this.presenter.presentFetchedQuote(
        ShowQuoteModels.Response(
          expandedAcceptedOrQuotedQuote, expandedJob.region, expandedJob.regionalService
        )
      )
    }
  }

}
