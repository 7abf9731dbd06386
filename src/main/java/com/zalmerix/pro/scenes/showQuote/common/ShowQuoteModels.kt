/*
 * Data passed along the show-quote flow. Response carries the matched quote with its region and
 * regional service. ViewModel carries text ready for display.
 */
package com.zalmerix.pro.scenes.showQuote.common

import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedQuoteType
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

sealed class ShowQuoteModels {

  class Response (
    val expandedQuote: ExpandedQuoteType,
    val region: RegionType,
    val regionalService: RegionalServiceType
  ): ShowQuoteModels()

  /**
   * Notes and document fields may be null; the presenter copies them unchanged.
   */
  class ViewModel (
    val quoteState: QuoteState,
    val quote: String,
    val notes: String?,
    val date: String,
    val time: String,
    val documentUrl: String?,
    val documentFileName: String?
  ): ShowQuoteModels()

}
