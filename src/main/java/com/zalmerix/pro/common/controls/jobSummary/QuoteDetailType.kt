/*
 * Describes a quote's state and amount, with an optional ETA date, time range and notes.
 */
package com.zalmerix.pro.common.controls.jobSummary

import com.zalmerix.jiffycore.sources.enums.QuoteState

data class QuoteDetailType(
  val state: QuoteState,
  val amount: String,
  val etaDate: String?,
  val etaTimeRange: String?,
  val notes: String?
)
