/*
 * Receives the reason text when cancelling a job is submitted.
 */
package com.zalmerix.pro.scenes.showJob.controls

interface CancelJobDelegate {
  fun submitCancelJob(reason: String)
}
