/*
 * Turns the scene's requests into presenter calls. Each date fetch first needs a stored userUID
 * and reports DataError.NonExistent without one, then asks the jobs worker. A job is used only
 * when it is non-null and the call succeeded; otherwise the worker's error, or UnknownReason, goes
 * to the error presenter. Time-period and quote-amount requests do no I/O and go straight to the
 * presenter.
 */
package com.zalmerix.pro.scenes.selectJobEta

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaBusinessLogic
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaPresentable

class SelectJobEtaInteractor(
    val presenter: SelectJobEtaPresentable,
    val jobsWorker: JobsWorkerType,
    val preferencesWorker: PreferencesWorkerType
) : SelectJobEtaBusinessLogic {

    override fun fetchDatePeriods(request: SelectJobEtaModels.Request) {

        // The stored value is only checked for presence; it is not passed to the worker.
        val token: String? = preferencesWorker.get(DefaultsKeys.userUID)
        if (token == null) {
            presenter.presentFetchedDatePeriods(DataError.NonExistent)
            return
        }

        jobsWorker.fetchAvailableJob(
            request.jobID
        ) { wasSuccessful, returnedJob, error ->
            if (returnedJob != null && wasSuccessful) {
                // An available job is converted with toExpandedJobType, while
                // fetchQuotedDatePeriods passes its job on unchanged.
                presenter.presentFetchedDatePeriods(SelectJobEtaModels.Response(returnedJob.toExpandedJobType))
            } else {
                presenter.presentFetchedDatePeriods(error ?: DataError.UnknownReason(null))

            }
        }
    }

    override fun fetchQuotedDatePeriods(request: SelectJobEtaModels.Request) {

        val token: String? = preferencesWorker.get(DefaultsKeys.userUID)
        if (token == null) {
            presenter.presentFetchedDatePeriods(DataError.NonExistent)
            return
        }

        jobsWorker.fetch(
            request.jobID
        ) { wasSuccessful, returnedJob, error ->
            if (returnedJob != null && wasSuccessful) {
                presenter.presentFetchedDatePeriods(SelectJobEtaModels.Response(returnedJob))
            } else {
                presenter.presentFetchedDatePeriods(error ?: DataError.UnknownReason(null))

            }
        }
    }

    override fun fetchTimePeriods(request: SelectJobEtaModels.TimeRequest) {
        // Pure pass-through; the presenter builds the slots.
        presenter.presentFetchedTimePeriods(request)
    }

    override fun fetchQuoteAmount(request: SelectJobEtaModels.QuoteRequest) {
        presenter.presentFetchedQuoteAmount(request)
    }

}
