/*
 * Sends a pro account's onboarding requests through the injected API session and reports each
 * outcome to a completion callback. Every method first asks the session whether it is authorized;
 * if it is not, nothing is sent and completion gets false with no value and no error. On success,
 * the status fetch and company creation parse the response body with Gson, while the four save
 * calls report only true. On failure, each call passes the session's error through initDataError,
 * and the save calls also log its message. No state is kept between calls beyond the session.
 */
package com.zalmerix.jiffypro.sources.stores.onboarding

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.proonboard.ProOnboardWorkerType
import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProfessionalReferenceModels
import com.zalmerix.jiffypro.sources.stores.company.models.Company
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus

/**
 * The session both decides whether a call may go out and carries out the request, so its
 * authorization state and routing shape every result here.
 */
class OnBoardingWorker(val apiSession: APISessionType): ProOnboardWorkerType {

    override fun fetchOnBoardingStatus(completion: (Boolean, OnBoardingStatus?, DataError?) -> Unit) {
        // If the session is not authorized, no request is sent and completion gets false with no
        // error.
        if (apiSession.isAuthorized()) {
            apiSession.request(
                router = APIRouter.GetOnBoardingStatus(),
                completion = { isSuccess, response, dataError ->
                    if (isSuccess && response != null) {
                        // A new Gson instance parses response.data for each call, and nothing here
                        // catches a parse exception, so a malformed body does not reach the caller
                        // as a DataError.
                        val onBoardingResponse = Gson().fromJson(response.data, OnBoardingStatus::class.java)
                        completion.invoke(true, onBoardingResponse, null)
                    } else {
                        // On failure dataError is wrapped with initDataError, as in the other calls
                        // here.
                        completion.invoke(false, null, initDataError(dataError))
                    }
                }
            )
        } else {
            completion(false, null, null)
        }
    }

    override fun createCompany(request: OnBoardingModels.CreateCompanyRequest, completion: (Boolean, CompanyType?, DataError?) -> Unit) {
            // If the session is not authorized, nothing is sent and completion gets false with no
            // error.
            if (apiSession.isAuthorized()) {
                apiSession.request(
                    router = APIRouter.CreateCompany(request),
                    completion = { isSuccess, response, dataError ->
                        if (isSuccess && response != null) {
                            // The body is parsed as the concrete Company but passed on typed as
                            // CompanyType.
                            val companyResponse = Gson().fromJson(response.data, Company::class.java)
                            completion.invoke(true, companyResponse, null)
                        } else {
                            completion.invoke(false, null, initDataError(dataError))
                        }
                    }
                )
            } else {
                completion(false, null, null)
            }
        }

    /**
     * The response body is only checked for null and then dropped, so the Void? slot of completion
     * is always null.
     */
    override fun saveInsurance(
        request: ProInsuranceModels.SaveProInsuranceRequest,
        completion: (success: Boolean, response: Void?, error: DataError?) -> Unit
    ) {
        if (apiSession.isAuthorized()) {
                apiSession.request(
                    router = APIRouter.SaveInsurance(request),
                    completion = { isSuccess, response, dataError ->
                        if (response != null && isSuccess) {
                            completion.invoke(true, null, null)
                        } else {
                            // The error is built once so that the caller and the log line see the
                            // same value.
                            val error = initDataError(dataError)
                            completion.invoke(false, null, error)
                            // The log runs after completion has returned, so a handler that throws
                            // would skip it.
                            LogHelper.e(messages = *arrayOf("An error occurred while save insurance: " + error.localizedMessage))
                        }
                    }
                )
            } else {
                // Unlike the failure branch, this path logs nothing.
                completion(false, null, null)
            }
    }

    /**
     * Follows the same check, success rule and error path as saveInsurance, using the direct
     * payment route.
     */
    override fun saveDirectPayment(
        request: ProDirectPaymentModels.SaveDirectPaymentRequest,
        completion: (success: Boolean, response: Void?, error: DataError?) -> Unit
    ) {
        if (apiSession.isAuthorized()) {
                apiSession.request(
                    router = APIRouter.SaveDirectPayment(request),
                    completion = { isSuccess, response, dataError ->
                        if (response != null && isSuccess) {
                            // As in the other saves, the response body is not passed on, and only
                            // success is reported.
                            completion(true, null, null)
                        } else {
                            val error = initDataError(dataError)
                            completion(false, null, error)
                            LogHelper.e(messages = *arrayOf("An error occurred while save direct payment: " + error.localizedMessage))
                        }
                    }
                )
            } else {
                completion(false, null, null)
            }
    }

    /**
     * Sends the professional reference through the same flow as the other saves.
     */
    override fun saveReference(
        request: ProfessionalReferenceModels.SaveProfessionalReferenceRequest,
        completion: (success: Boolean, response: Void?, error: DataError?) -> Unit
    ) {
        if (apiSession.isAuthorized()) {
                apiSession.request(
                    router = APIRouter.SaveProfessionalReference(request),
                    completion = { isSuccess, response, dataError ->
                        if (response != null && isSuccess) {
                            // A true result needs both isSuccess and a non-null response, as in
                            // the other saves.
                            completion(true, null, null)
                        } else {
                            val error = initDataError(dataError)
                            completion(false, null, error)
                            LogHelper.e(messages = *arrayOf("An error occurred while save pro reference: " + error.localizedMessage))
                        }
                    }
                )
            } else {
                completion(false, null, null)
            }
    }

    /**
     * Sends the chosen services through the same authorized request, success check and error
     * logging as the other save calls.
     */
    override fun saveServices(
        request: OnBoardingModels.OnBoardingServicesRequest,
        completion: (success: Boolean, response: Void?, error: DataError?) -> Unit
    ) {
        if (apiSession.isAuthorized()) {
                apiSession.request(
                    router = APIRouter.SaveServices(request),
                    completion = { isSuccess, response, dataError ->
                        if (response != null && isSuccess) {
                            // Only success is reported; nothing from the response reaches the
                            // caller.
                            completion(true, null, null)
                        } else {
                            val error = initDataError(dataError)
                            completion(false, null, error)
                            LogHelper.e(messages = *arrayOf("An error occurred while save pro reference: " + error.localizedMessage))
                        }
                    }
                )
            } else {
                // Unauthorized callers get false with no error here as well, so they cannot tell
                // it apart from a failure by the error alone.
                completion(false, null, null)
            }
    }
}
