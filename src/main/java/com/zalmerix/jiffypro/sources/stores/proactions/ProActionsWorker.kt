/*
 * Sends pro-action requests through the injected API session, and makes no request unless the
 * session reports itself authorized. Fetching parses the response data with Gson into a
 * ProActionsWrapper and passes it to the completion. The two intro-seen calls send their request
 * and ignore its result.
 */
package com.zalmerix.jiffypro.sources.stores.proactions

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionWorkerType
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionsWrapper
import com.zalmerix.jiffycore.sources.network.APISessionType

class ProActionsWorker(val apiSession: APISessionType) : ProActionWorkerType {

    override fun fetchProActions(completion: (Boolean, ProActionsWrapper?, DataError?) -> Unit) {
        if (apiSession.isAuthorized()) {
            apiSession.request(APIRouter.GetProActions()) { success, response, error ->
                if (success && response != null) {
                    val wrapper = Gson().fromJson(response.data, ProActionsWrapper::class.java)
                    completion(true, wrapper, null)
                } else {
                    completion(false, null, initDataError(error))
                }
            }
        } else {
            // An unauthorized session gets false with both wrapper and error null, and no request
            // is made.
            completion(false, null, null)
        }
    }

    override fun setRankingIntroductionSeen() {
        if (apiSession.isAuthorized()) {
            // The empty callback discards success, response and error, so a failed mark is never
            // reported to the caller.
            apiSession.request(APIRouter.SetRankingIntroSeen()) { _, _, _ -> }
        }
    }

    override fun setBoostersIntroductionSeen() {
        if (apiSession.isAuthorized()) {
            apiSession.request(APIRouter.SetBoostersIntroSeen()) { _, _, _ -> }
        }
    }
}
