/*
 * The call the view makes to load the quote for a job.
 */
package com.zalmerix.pro.scenes.showQuote.common

interface ShowQuoteBusinessLogic {
  fun fetchQuote(jobID: Int)
}
