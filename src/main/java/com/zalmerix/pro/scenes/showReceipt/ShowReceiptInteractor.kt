/*
 * Connects the receipt screen to its data workers with two independent asynchronous fetches, one
 * for the job and one for the tiered rate fees. Each worker callback leads to exactly one
 * presenter call, carrying either the data or an error. The class keeps no state of its own.
 */
package com.zalmerix.pro.scenes.showReceipt

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsWorker
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptBusinessLogic
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptModels
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptPresentable

class ShowReceiptInteractor (private val presenter: ShowReceiptPresentable, private val jobsWorker: JobsWorkerType, private val proStatWorker: ProStatsWorker) : ShowReceiptBusinessLogic {

  override fun fetchJob(request: ShowReceiptModels.Request) {
    // Counts as success only when the flag is true and a job is present; otherwise it passes the
    // worker's error, or UnknownReason if the worker gave none.
    jobsWorker.fetch(request.jobID) { success: Boolean, jobResponse: ExpandedJobType?, dataError: DataError? ->
      if (jobResponse != null && success) {
        presenter.presentFetchedJob(ShowReceiptModels.Response(jobResponse))
      } else {
        presenter.presentFetchedJob(dataError ?: DataError.UnknownReason(null))
      }
    }
  }

  override fun fetchTieredRateFees() {
    // Follows the same rule as fetchJob, so an empty but non-null list counts as success and
    // clears the fragment's fee list.
    proStatWorker.fetchTieredRateFees { success: Boolean, tieredRateFees: List<TieredRateFeesItem>?, dataError: DataError? ->
      if (success && tieredRateFees != null) {
        presenter.presentFetchedTieredRateFees(tieredRateFees)
      } else {
        presenter.presentFetchedTieredRateFees(dataError ?: DataError.UnknownReason(null))
      }
    }
  }
}
