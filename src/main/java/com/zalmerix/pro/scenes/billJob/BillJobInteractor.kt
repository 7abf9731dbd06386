/*
 * Loads the job being billed and turns it into a presenter response. fetchJob first reads the
 * stored user ID and then fetches the job. Among the job's quotes it picks one that belongs to
 * this user and is in the Quoted or Accepted state. It then passes either a Response or a
 * DataError to the presenter. fetchAppFeatures reads a boolean flag from preferences by the name
 * it is given.
 */
package com.zalmerix.pro.scenes.billJob

import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.pro.scenes.billJob.common.BillJobBusinessLogic
import com.zalmerix.pro.scenes.billJob.common.BillJobModels
import com.zalmerix.pro.scenes.billJob.common.BillJobPresentable

class BillJobInteractor(val presenter: BillJobPresentable,
                        val jobsWorker: JobsWorkerType,
                        val preferencesWorker: PreferencesWorkerType): BillJobBusinessLogic {

    override fun fetchJob(request: BillJobModels.Request) {
        val userID = preferencesWorker.get(DefaultsKeys.userID)

        // Without a stored user ID no quote can be matched to this professional, so the job is
        // never fetched and NonExistent is presented instead.
        if (userID == null) {
            presenter.presentFetchedJob(DataError.NonExistent)
            return
        }

        jobsWorker.fetch(request.jobID) {
            success, data, error ->
            if (data != null && success) {
                // Quotes are filtered by state before ownership is checked, and the first match in
                // list order wins. If nothing matches, expandedQuote is null, and the presenter
                // then uses the unquoted pricing path.
                val quote = data.quotes.asSequence().filter {
                    (it.quote.state == QuoteState.Quoted) || (it.quote.state == QuoteState.Accepted)
                }.firstOrNull {
                    (it.quote.professionalID == userID)
                }

                val response = BillJobModels.Response(
                    expandedQuote = quote,
                    userName = data.user?.firstName,
                    afterHourBillable = data.job.afterHoursBillable ?: false,
                    regionalService = data.regionalService,
                    region = data.region,
                    flash = data.job.flash
                )

                presenter.presentFetchedJob(response)
            } else {
                // A failed fetch or missing data with no error object still reaches the presenter,
                // as UnknownReason(null).
                presenter.presentFetchedJob(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchAppFeatures(feature: String): Boolean? {
        // The result is returned as read and may be null.
        val features: Boolean? = preferencesWorker[DefaultsKey(feature, false)]

        return features
    }
}
