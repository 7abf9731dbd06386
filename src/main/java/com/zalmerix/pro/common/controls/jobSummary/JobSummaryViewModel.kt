/*
 * Holds what a job summary shows: title, details, timing, two address lines, an optional deadline
 * and quote, service card data, requested dates each paired with a list of times, and flags for
 * payment edits and flash jobs.
 */
package com.zalmerix.pro.common.controls.jobSummary

import com.zalmerix.pro.common.controls.serviceRateCard.ServiceRateCardViewModelType

data class JobSummaryViewModel
  (
  val summaryTitle: String,
  val jobDetails: String,
  val timingConstraints: String,
  val addressLine1: String,
  val addressLine2: String,
  val deadline : String?,
  val service : ServiceRateCardViewModelType,
  val quoteDetail: QuoteDetailType?,
  val dateTimeRequests: ArrayList<Pair<String, List<String>>>,
  val allowEditPayment: Boolean,
  val isFlash: Boolean
)
