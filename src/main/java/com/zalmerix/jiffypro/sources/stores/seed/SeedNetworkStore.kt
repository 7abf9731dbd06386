/*
 * Fetches seed payloads through the API session and parses the JSON body with Gson inside
 * callInBackgroundWithCompletionOnUi, which hands the parsed result or error to the caller's
 * completion. The initial and secondary fetches treat an HTTP 304 as success with an empty
 * payload, so callers cannot tell it from fresh data by the flag alone. The tiered rate fee fetch
 * requires an authorized session and raises the session's isPoints flag around its request.
 */
package com.zalmerix.jiffypro.sources.stores.seed

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees
import java.util.Date

class SeedNetworkStore(val apiSession: APISessionType): SeedStore {

    override fun fetchInitial(newerThan: Date?, regionID: Int?, regionalServiceIDs: List<Int>?, completion: (Boolean, InitialPayload?, DataError?) -> Unit) {
        // The true argument is passed only for the two payload requests; the fee request relies on
        // the session's default.
        apiSession.request(APIRouter.InitialPayload( newerThan, regionID, regionalServiceIDs), true) { success, response, error ->
            if (response != null && success) {
                callInBackgroundWithCompletionOnUi(completion) {
                    try {
                        val gson = Gson()
                        // Gson returns null for an empty body, so success can arrive with a null
                        // payload. Malformed JSON throws and becomes a ParseFailure naming the
                        // payload.
                        it.setResult(gson.fromJson(response?.data, InitialPayload::class.java))
                    } catch (e: Exception) {
                        it.setError(DataError.ParseFailure(e, "the initial"))
                    }
                }
            } else if (error != null && error?.statusCode == 304) {
                // Not modified: answer with an empty payload
                completion(true, InitialPayload(), null)
            } else {
                // Any other outcome, including success with a null response, reports failure. Here
                // initDataError receives the possibly null error, whereas fetchSecondary
                // substitutes UnknownReason.
                completion(false, null, initDataError(error))
                LogHelper.e("An error occured while fetching the initial payload: ${error?.description ?: ""}.")
            }
        }
    }

    override fun fetchSecondary(newerThan: Date?, jobIDs: List<Int>?, completion: (Boolean, SecondaryPayload?, DataError?) -> Unit) {
        apiSession.request(APIRouter.SecondaryPayload(newerThan, jobIDs), true) { success, response, error ->
            if (response != null && success) {
                callInBackgroundWithCompletionOnUi(completion) {
                    try {
                        val gson = Gson()
                        it.setResult(gson.fromJson(response?.data, SecondaryPayload::class.java))
                    } catch (e: Exception) {
                        it.setError(DataError.ParseFailure(e, "the secondary"))
                    }
                }
            } else if (error != null && error?.statusCode == 304) {
                // Not modified: answer with an empty payload
                completion(true, SecondaryPayload(), null)
            } else {
                completion(false, null, if (error != null) initDataError(error) else DataError.UnknownReason(null))
                LogHelper.e("An error occured while fetching the secondary payload: ${error?.description ?: ""}.")
            }
        }
    }

    override fun fetchTieredRateFees(completion: (Boolean, TieredRateFees?, DataError?) -> Unit) {
        if (apiSession.isAuthorized()) {
            // The flag is set before the request and cleared in both callback branches before the
            // completion runs.
            apiSession.isPoints = true
            apiSession.request(APIRouter.FetchProTieredRateFees()) { success, response, error ->
                if (success && response != null) {
                    apiSession.isPoints = false
                    callInBackgroundWithCompletionOnUi (completion) {
                        try {
                            val gson = Gson()
                            it.setResult(gson.fromJson(response.data, TieredRateFees::class.java))
                        } catch (e: Exception) {
                            it.setError(DataError.ParseFailure(e, "the tiered rate fees"))
                        }
                    }
                } else {
                    apiSession.isPoints = false
                    completion(false, null, initDataError(error))
                }
            }
        } else {
            // An unauthorized session sends no request and reports failure with both payload and
            // error null.
            completion(false, null, null)
        }
    }

}
