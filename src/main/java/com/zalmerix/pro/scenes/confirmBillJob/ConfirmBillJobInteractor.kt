/*
 * Loads a job for the bill confirmation screen and merges it with the bill the user typed into one
 * response for the presenter. It reads the signed-in user ID from preferences, fetches the job,
 * and then requests the tertiary payload, so the calls are nested and each step runs only after
 * the one before it succeeds. A missing user ID or a failed job fetch goes to the presenter's
 * error overload instead. The payload only supplies the plus discount, so if that request fails,
 * the full response is still sent without a discount.
 */
package com.zalmerix.pro.scenes.confirmBillJob

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.seed.models.TertiaryPayload
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobBusinessLogic
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobModels
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobPresentable

// MARK: - Class

class ConfirmBillJobInteractor(
        val presenter: ConfirmBillJobPresentable,
        val jobsWorker: JobsWorkerType,
        val apiSession: APISessionType,
        val preferencesWorker: PreferencesWorkerType) : ConfirmBillJobBusinessLogic {

    /**
     * Error cases:
     * fail def fetch job
     * fail to fetch tertiary payload
     *
     * Fallback:
     * Don't show the plus discount in the price
     */
    override fun fetchJob(request: ConfirmBillJobModels.Request) {
        // With no stored user ID, the presenter receives DataError.NonExistent and the job is
        // never fetched.
        val userID = preferencesWorker.get<Int>(DefaultsKeys.userID) ?: return presenter.presentFetchedJob(DataError.NonExistent)

        // The job is treated as failed when success is false or the job is null, even if the other
        // looks valid. A null error from the worker is reported as DataError.UnknownReason(null),
        // so the presenter always gets a concrete error.
        jobsWorker.fetch(request.jobID) { success, job, error ->

            // Handle error
            if (job == null || !success) return@fetch presenter.presentFetchedJob(error ?: DataError.UnknownReason(null))

            // Fetch profressional's quote
            val quote = job.quotes.asSequence().filter{
                it.quote.state == QuoteState.Quoted || it.quote.state == QuoteState.Accepted
            }.firstOrNull{
                it.quote.professionalID == userID
            }

            // Fetch PROS plan
            apiSession.request(APIRouter.TertiaryPayload()) { success: Boolean, response: ServerResponse?, networkError: NetworkError? ->

                // Handle error
                if (response == null || !success) {
                    // This is the fallback path. Every field matches the full response below
                    // except jiffyPlusDiscount, which is null. The presenter reads a null discount
                    // as 0, so a plus job still shows a discount line, but it reads zero.
                    return@request presenter.presentFetchedJob(ConfirmBillJobModels.Response(
                            regionalService = job.regionalService,
                            region = job.region,
                            flash = job.job.flash,
                            units = request.bill.units,
                            additionalAmount = request.bill.additionalAmount,
                            additionalNotes = request.bill.additionalNotes,
                            notes = request.bill.notes,
                            quoted = request.bill.quote,
                            isPlus = job.job.plus,
                            jiffyPlusDiscount = null,
                            userName = job.user?.firstName,
                            afterHour = request.bill.afterHour))
                }

                // Attempt to parse
                val payload =  Gson().fromJson(response.data, TertiaryPayload::class.java)
                // Only the first subscription type in the payload is used. If the list is null or
                // empty, the discount stays null and is handled the same way as in the fallback
                // above.
                val plusDiscount = payload.plusSubscriptionTypes?.firstOrNull()

                // Return complete payload
                presenter.presentFetchedJob(ConfirmBillJobModels.Response(
                        regionalService = job.regionalService,
                        region = job.region,
                        flash = job.job.flash,
                        units = request.bill.units,
                        additionalAmount = request.bill.additionalAmount,
                        additionalNotes = request.bill.additionalNotes,
                        notes = request.bill.notes,
                        quoted = request.bill.quote,
                        isPlus = job.job.plus,
                        jiffyPlusDiscount = plusDiscount?.plus_discount_cents,
                        userName = job.user?.firstName,
                        afterHour = request.bill.afterHour))
            }
        }
    }
}
