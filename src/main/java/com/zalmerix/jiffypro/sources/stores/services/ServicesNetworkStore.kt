/*
 * Sends a service search through the API session and turns the server reply into search results.
 * When the reply succeeds, parsing goes through callInBackgroundWithCompletionOnUi, whose result
 * holder receives either the parsed list or a parse error. Otherwise, the network error becomes a
 * DataError, which is passed to the completion and then logged.
 */
package com.zalmerix.jiffypro.sources.stores.services

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceModels
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceSearchResult
import com.zalmerix.jiffypro.sources.stores.services.models.ServicesSearchWrapper

class ServicesNetworkStore(val apiSession: APISessionType): ServicesStore {
    override fun search(request: ServiceModels.SearchRequest, completion: (Boolean, List<ServiceSearchResult>?, DataError?) -> Unit) {
        apiSession.request(
            router = APIRouter.SearchServices(request = request)
        ) { success, response: ServerResponse?, networkError ->

            if (response != null && success) {
                // Both checks are needed, so a success flag paired with a null response still
                // takes the error branch.
                callInBackgroundWithCompletionOnUi(completion = completion) {
                    try {
                        // A new Gson is created for each reply, and only the wrapper's result list
                        // is passed on.
                        val serviceResponse = Gson().fromJson(
                            response.data,
                            ServicesSearchWrapper::class.java
                        )

                        it.setResult(serviceResponse.result)


                    }
                    catch (ex: Exception) {
                        // Any exception thrown while parsing or reading the result becomes a
                        // ParseFailure that carries it.
                        it.setError(DataError.ParseFailure(error = ex, errorName = "flash deals"))
                    }
                }
            }
            else {
                val error = initDataError(networkError)
                // The completion receives the failure before the log line runs.
                completion.invoke(false, null, error)

                LogHelper.e(message = "An error occurred while searching regional services: ${error.localizedMessage}")
            }
        }

    }
}
