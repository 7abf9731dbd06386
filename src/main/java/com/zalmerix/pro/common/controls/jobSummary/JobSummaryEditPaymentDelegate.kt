/*
 * Lets a job summary ask for its payment to be edited.
 */
package com.zalmerix.pro.common.controls.jobSummary

interface JobSummaryEditPaymentDelegate {

  fun jobSummaryEditPaymentRequest()
}
