/*
 * Fetches the app feature list from the API and passes it to a callback as a success flag, a
 * parsed wrapper and an error. A request is sent only when the session reports it is authorized. A
 * successful response body is parsed by Gson into AppFeaturesWrapper.
 */
package com.zalmerix.jiffypro.sources.stores.appfeatures

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.appfeatures.models.AppFeaturesWrapper

class AppFeaturesWorker(
    val apiSession: APISessionType
) {

    fun fetchAppFeatures(
        completion: (
            success: Boolean, wrapper: AppFeaturesWrapper?, error: DataError?
        ) -> Unit
    ) {
        if (apiSession.isAuthorized()) {
            apiSession.request(APIRouter.GetAppFeatures()) { success, response, error ->
                response?.let {
                    if (success) {
                        val wrapper = Gson().fromJson(
                            response.data,
                            AppFeaturesWrapper::class.java
                        )
                        completion(true, wrapper, null)
                    } else {
                        // A response that arrives with a failure flag, or no response at all, is
                        // reported through initDataError built from the session's error.
                        completion(false, null, initDataError(error))
                    }
                } ?: completion(false, null, initDataError(error))
            }
        } else {
            // When the session is not authorized, no request is made, and the callback gets false
            // with a null error rather than a DataError.
            completion(false, null, null)
        }
    }
}
