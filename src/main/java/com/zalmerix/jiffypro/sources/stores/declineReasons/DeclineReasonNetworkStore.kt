/*
 * Fetches decline reasons from the API through the injected session and reports the outcome
 * through one completion callback. The response body is parsed with Gson into a wrapper, and its
 * reasons list is passed on. A parse failure or an unsuccessful request is reported as a DataError
 * with a null list.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonType
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonWrapper

class DeclineReasonNetworkStore: DeclineReasonsStore {

    val apiSession: APISessionType

    constructor(apiSession: APISessionType) {
        this.apiSession = apiSession
    }

    override fun fetch(completion: ((Boolean, List<DeclineReasonType>?, DataError?) -> Unit)) {
        val sessionRequest = APIRouter.ReadDeclineReasons()

        apiSession.request(sessionRequest) { success, data, error ->
            if (data != null && success) {
                // A parse exception reports ParseFailure and returns from the request lambda, so
                // the success completion below is skipped.
                val reasons = try {
                    Gson().fromJson(data.data, DeclineReasonWrapper::class.java).reasons
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "a decline reason"))
                    return@request
                }
                completion(true, reasons, null)
            } else {
                // When success is false or data is null, the session error is turned into a
                // DataError; the callback runs before the error is logged.
                val err = initDataError(error)
                completion(false, null, err)
                LogHelper.e(messages = *arrayOf("An error occurred while fetching decline reasons: ${err.localizedMessage}"))
            }
        }
    }
}
