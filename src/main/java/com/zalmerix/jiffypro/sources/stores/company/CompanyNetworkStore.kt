/*
 * Loads the company from the API by sending the read-professional request and taking the company
 * out of the parsed professional payload. Each outcome reaches the completion as a success flag, a
 * company and an error. Failure paths pass a DataError and no company.
 */
package com.zalmerix.jiffypro.sources.stores.company

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalPayload

class CompanyNetworkStore(val apiSession: APISessionType) : CompanyStore {

    override fun fetch(id: Int, completion: AtomicCompletionResult<CompanyType>) {

        // The session may report success without a body, so the callback treats it as data only
        // when success and a response come together.
        return apiSession.request(APIRouter.ReadProfessional()) {
            success, response, error ->

            if(success && response != null) {

                val company = try {
                    // On a parse failure, return@request leaves the callback early, so the success
                    // call below never runs after an error has been reported.
                    Gson().fromJson(response.data, ProfessionalPayload::class.java).company
                } catch (exception: Exception) {
                    completion(false, null, DataError.ParseFailure(exception, "a professional"))
                    return@request
                }

                completion(true, company, null)

            } else if (error != null) {
                // Session errors become a DataError before they are passed on, and logging happens
                // only after the caller has been told.
                val reason = initDataError(error)

                completion(false, null, reason)

                LogHelper.e(messages = *arrayOf("An error occurred while fetching professional: ${error.description}."))
            } else {
                // With neither data nor an error, the callback reports an unknown failure so the
                // completion is still called on this path.
                completion(false, null, DataError.UnknownReason(null))
            }

        }

    }

}
