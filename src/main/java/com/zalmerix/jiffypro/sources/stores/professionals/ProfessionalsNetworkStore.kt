/*
 * Implements ProfessionalsStore over the API session. Each method builds an APIRouter route, sends
 * it through apiSession.request and turns the reply into a single completion call. A successful
 * reply is parsed with Gson as a ProfessionalPayload, and its professional field is handed back. A
 * failed reply is mapped to a DataError and logged after completion runs.
 */
package com.zalmerix.jiffypro.sources.stores.professionals

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalPayload
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalsModels
import com.zalmerix.jiffypro.sources.stores.users.models.DeviceModels

class ProfessionalsNetworkStore(val apiSession: APISessionType) : ProfessionalsStore {

    override fun fetch(id: Int, completion: (Boolean, ProfessionalType?, DataError?) -> Unit) {
        val router = APIRouter.ReadProfessional()
        apiSession.request(router) { success, response, error ->
            if (success && response != null) {
                // If Gson throws, the failure is reported as ParseFailure, and return@request
                // leaves the callback so completion is not called a second time with success.
                val professional = try {
                    Gson().fromJson(response.data, ProfessionalPayload::class.java).professional
                } catch (exception: Exception) {
                    completion(false, null, DataError.ParseFailure(exception, "a professional"))
                    return@request
                }
                completion(true, professional, null)
            } else if (error != null) {
                val dataError = initDataError(error)
                completion(false, null, dataError)
                LogHelper.e(messages = *arrayOf("An error occurred while fetching professional: ${error.description}."))
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    override fun update(id: Int, request: ProfessionalsModels.Request, completion: (Boolean, ProfessionalType?, DataError?) -> Unit) {
        val router = APIRouter.UpdateProfessional(id, request)
        apiSession.request(router) { success, response, error ->
            if (success && response != null) {
                // This follows the same parsing and error path as fetch, with the id carried into
                // the route and the messages.
                val professional = try {
                    Gson().fromJson(response.data, ProfessionalPayload::class.java).professional
                } catch (exception: Exception) {
                    completion(false, null, DataError.ParseFailure(exception, "a user #$id"))
                    return@request
                }
                completion(true, professional, null)
            } else if (error != null) {
                val dataError = initDataError(error)
                completion(false, null, dataError)
                LogHelper.e(messages = *arrayOf("An error occurred while updating a user #$id: ${error.description}."))
            } else {
                completion(false, null, DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Only the success flag matters here: the response body is ignored, and the Void slot passed
     * to completion is null on both paths. Completion is optional, and ?.invoke skips it when it
     * is absent.
     */
    override fun subscribeForRemoteNotifications(request: DeviceModels.RegisterRequest, completion: ((Boolean, Void?, DataError?) -> Unit)?) {
        val router = APIRouter.RegisterDevice(request)
        apiSession.request(router) { success, _, error ->
            if (!success) {
                // Unlike fetch and update, every unsuccessful reply goes through initDataError,
                // and the localizedMessage of the resulting error is what gets logged.
                val dataError = initDataError(error)
                completion?.invoke(false, null, dataError)
                LogHelper.e(messages = *arrayOf("An error occurred while registering the device with the server for push notifications: ${dataError.localizedMessage}."))
                return@request
            }
            completion?.invoke(true, null, null)
        }
    }

}
