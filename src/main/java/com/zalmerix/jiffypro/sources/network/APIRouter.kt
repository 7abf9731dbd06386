/*
 * Describes backend calls as subclasses of one sealed route type. Each subclass fixes an HTTP
 * method, a relative path and, where needed, a JSON body or an ordered list of query parameters,
 * all computed once from its constructor arguments when the object is created. The shared methods
 * at the end turn that relative path into a full Uri by prefixing a base URL and a REST prefix
 * read from a ConstantsStore, with separate builders for the mock server, the points service and
 * the Elasticsearch host, and they supply the matching header map. A caller builds one route
 * object per request and asks it for the URI and headers of the host it targets; a route keeps no
 * state beyond the values it captured at construction.
 */
package com.zalmerix.jiffypro.sources.network

import android.net.Uri

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmerix.jiffycore.sources.enums.NetworkMethod
import com.zalmerix.jiffycore.sources.extensions.longString
import com.zalmerix.jiffycore.sources.extensions.shortString
import com.zalmerix.jiffycore.sources.extensions.base64encoded
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APIRoutable
import com.zalmerix.jiffycore.sources.preferences.Constants
import com.zalmerix.jiffycore.sources.preferences.ConstantsStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.preferences.restAPIKey
import com.zalmerix.jiffypro.sources.preferences.elasticSearchKey
import com.zalmerix.jiffypro.sources.preferences.baseURL
import com.zalmerix.jiffypro.sources.preferences.mockedBaseURL
import com.zalmerix.jiffypro.sources.preferences.baseRESTPath
import com.zalmerix.jiffypro.sources.preferences.baseRESTAUTHPath
import com.zalmerix.jiffypro.sources.preferences.baseElasticSearchURL
import com.zalmerix.jiffypro.sources.preferences.basePointsURL
import com.zalmerix.jiffypro.sources.preferences.mockedBasePointsURL
import com.zalmerix.jiffypro.sources.preferences.baseRESTPathPoints
import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentViewModel
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceViewModel
import com.zalmerix.jiffypro.sources.proonboard.models.ProfessionalReferenceModels
import com.zalmerix.jiffypro.sources.proonboard.models.SaveProfessionalReferenceViewModel
import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressModels
import com.zalmerix.jiffypro.sources.stores.chat.models.ElasticSearchRequest
import com.zalmerix.jiffypro.sources.stores.credits.models.PromoModels
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.UploadImageRequest
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalsModels
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceModels
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionModels
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoModels
import com.zalmerix.jiffypro.sources.stores.users.models.DeviceModels
import com.zalmerix.jiffypro.sources.stores.users.models.UserModels

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Being sealed, every route is declared here, so a when over APIRouter can be exhaustive. The body
 * builders use org.json, where putting a null value removes the key, so a nullable request field
 * that is put directly is left out of the JSON rather than sent as null.
 */
sealed class APIRouter : APIRoutable() {
    /**
     * Exchanges an authorization code. The body has the code, the verifier, the redirect target
     * and a nested state object holding the csrf token, shaped as
     * {"state":{"csrf_token":…},"authorization_code":…,"code_challenge_method":"S256","code_verifier":…,"redirect_uri":…,"client_id":…}.
     * The challenge method and client id are fixed here rather than read from the request, unlike
     * GetLoginPage.
     */
    class ObtainAccessToken(val request: SignupModels.OauthRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "access_tokens"
        override val requestJSON: JSONObject? = run {
            val json = JSONObject().apply {
                put("csrf_token", request.csrfToken)
            }
            // org.json's put returns the object it was called on, so chaining put("client_id")
            // after apply still makes the whole body the value of the run block.
            JSONObject().apply {
                put("state", json)
                put("authorization_code", request.authorizationCode)
                put("code_challenge_method", "S256")
                put("code_verifier", request.codeVerifier)
                put("redirect_uri", "exampleapp://oauth")
            }.put("client_id", Constants.proOauthClientID)
        }

    }

    class ValidateRegion(val request: SignupModels.ValidateRegionRequest?) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "regions/validate_region"
        override val queryParameterList: ArrayList<Pair<String, Any>>? =
                if (request == null) {
                    null
                } else {
                    val parameters = ArrayList<Pair<String, Any>>()
                    request.latitude?.let {
                        parameters.add(Pair("latitude", it.toDouble()))
                    }

                    request.longitude?.let {
                        parameters.add(Pair("longitude", it.toDouble()))
                    }
                    parameters
                }
    }

    /**
     * Builds the query for the login page from the PKCE and client fields of the request, in a
     * fixed order. Unlike ObtainAccessToken, the challenge method, redirect and client id all come
     * from the request.
     */
    class GetLoginPage(val request: SignupModels.OauthRequest) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professionals/log_in"
        override val queryParameterList: ArrayList<Pair<String, Any>>? = run {
            val parameters = ArrayList<Pair<String, Any>>()
            val json = JSONObject().apply {
                put("csrf_token", request.csrfToken)
            }
            // The encoded state is built but not sent; the csrf token goes as a plain parameter.
            val body = JSONObject().apply {
                put("state", json)
            }.toString().base64encoded

            // The bracketed key asks a server that parses nested query keys to read the token as
            // state.csrf_token holding a one-item array. CreatePro sends the same token as a plain
            // string inside a state object.
            parameters.add(Pair("state[csrf_token][]", request.csrfToken))
            parameters.add(Pair("code_challenge_method", request.codeChallengeMethod))
            parameters.add(Pair("code_challenge", request.codeChallenge))
            parameters.add(Pair("redirect_uri", request.redirectUri))
            parameters.add(Pair("response_type", request.responseType))
            parameters.add(Pair("client_id", request.clientID))
            parameters
        }
    }

    /**
     * Its path is one of the three that getURI and getMockURI route through baseRESTAUTHPath
     * instead of baseRESTPath.
     */
    class ProLogout() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professionals/log_out"
    }

    /**
     * Signs up a professional and starts the authorization flow in one call. The body has two
     * parts: professional, with the profile and both password fields as entered, and oauth, which
     * carries the same fields as GetLoginPage's query but nests the csrf token as a string inside
     * a state object.
     */
    class CreatePro(val request: SignupModels.Request, val oauthRequest: SignupModels.OauthRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "professional"
        override val requestJSON: JSONObject? = run {
            val professionalObj = JSONObject()
            professionalObj.put("first_name", this.request.firstName)
            professionalObj.put("last_name", this.request.lastName)
            professionalObj.put("email", this.request.email)
            professionalObj.put("password", this.request.password)
            professionalObj.put("password_confirmation", this.request.confirmPassword)
            professionalObj.put("phone_number", this.request.phoneNumber)

            val oauthObj = JSONObject()
            oauthObj.put("redirect_uri", this.oauthRequest.redirectUri)
            oauthObj.put("client_id", this.oauthRequest.clientID)
            oauthObj.put("code_challenge_method", this.oauthRequest.codeChallengeMethod)
            oauthObj.put("response_type", this.oauthRequest.responseType)
            oauthObj.put("code_challenge", this.oauthRequest.codeChallenge)
            val stateObj = JSONObject()
            stateObj.put("csrf_token", this.oauthRequest.csrfToken)
            oauthObj.put("state", stateObj)

            val body = JSONObject()
            body.put("professional", professionalObj)
            body.put("oauth", oauthObj)
            body
        }
    }

    /**
     * Sends company details with the address nested as address_attributes inside company.
     * terms_acceptance is always written as true, and the request type has no field for it, so
     * every caller that builds this route sends acceptance.
     */
    class CreateCompany(request: OnBoardingModels.CreateCompanyRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "onboarding/company"
        override val requestJSON: JSONObject? = run {
            val addressObj = JSONObject()
            addressObj.put("street_number", request.streetNumber)
            addressObj.put("line1", request.line1)
            addressObj.put("line2", request.line2)
            addressObj.put("city", request.city)
            addressObj.put("subregion", request.subRegion)
            addressObj.put("country", request.country)
            addressObj.put("postal_code", request.postalCode)
            val companyObj = JSONObject()
            companyObj.put("address_attributes", addressObj)
            companyObj.put("name", request.companyName)
            companyObj.put("website", request.companyWebsite)
            companyObj.put("acquisition_source", request.acquisitionSource)
            companyObj.put("terms_acceptance", true)
            val body = JSONObject()
            body.put("company", companyObj)
            body
        }
    }

    class GetOnBoardingStatus() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "onboarding/status"
    }

    /**
     * Each service in the list becomes one object in the services array, in list order. service_id
     * is always written. licence_number is added only when it is non-null and non-empty, and
     * service_detail_id only when it is non-null, so a service with an empty licence yields just
     * {"service_id":…}. An empty list still sends {"services":[]}.
     */
    class SaveServices(request: OnBoardingModels.OnBoardingServicesRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "onboarding/save_services"
        override val requestJSON: JSONObject? = run {
            val serviceArray = JSONArray()
            val serviceItem = JSONObject()
            request.servicesList.forEach {
                val obj = JSONObject()
                obj.put("service_id", it.serviceID)
                if (!(it.licenceNumber.isNullOrEmpty())) obj.put("licence_number", it.licenceNumber)
                if (it.serviceDetailID != null) obj.put("service_detail_id", it.serviceDetailID)
                serviceArray.put(obj)
            }
            serviceItem.put("services", serviceArray)
            serviceItem
        }
    }

    class SaveDirectPayment(request: ProDirectPaymentModels.SaveDirectPaymentRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "onboarding/save_direct_deposit"
        override val requestJSON: JSONObject? = run {
            // Gson turns the view model into text, and that text is parsed back into an org.json
            // object, so the keys under bank_form are the names Gson produces for that class. If
            // either step throws, the error is logged and an empty object is used, so the call
            // still goes out as {"bank_form":{}} instead of failing here.
            val direct_paymentsObj = try {
                JSONObject(
                        Gson().toJson(
                                request.proDirectPaymentViewModel,
                                object : TypeToken<ProDirectPaymentViewModel>() {}.type
                        )
                )
            } catch (e: Exception) {
                LogHelper.e("An error occurred while parsing direct payment json: ${e.localizedMessage}")
                JSONObject()
            }

            val body = JSONObject()
            body.put("bank_form", direct_paymentsObj)
            body

        }
    }

    class SaveProfessionalReference(request: ProfessionalReferenceModels.SaveProfessionalReferenceRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "onboarding/references"
        override val requestJSON: JSONObject? = run {
            // This is the same Gson round trip as SaveDirectPayment, but into a JSONArray because
            // the input is a list. Any failure, including text that is not an array, falls back to
            // an empty array under references.
            val referenceObj = try {
                JSONArray(
                        Gson().toJson(
                                request.saveProfessionalReferenceViewModelList,
                                object : TypeToken<List<SaveProfessionalReferenceViewModel>>() {}.type
                        )
                )
            } catch (e: Exception) {
                LogHelper.e("An error occurred while parsing reference json: ${e.localizedMessage}")
                JSONArray()
            }
            val body = JSONObject()
            body.put("references", referenceObj)
            body
        }
    }

    class SaveInsurance(request: ProInsuranceModels.SaveProInsuranceRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "onboarding/save_insurance"
        override val requestJSON: JSONObject? = run {
            // The insurance view model takes the same Gson round trip under insurance, with an
            // empty object used if it fails.
            val insuranceObj = try {
                JSONObject(
                        Gson().toJson(
                                request.proInsuranceViewModel,
                                object : TypeToken<ProInsuranceViewModel>() {}.type
                        )
                )
            } catch (e: Exception) {
                LogHelper.e("An error occurred while parsing insurance json: ${e.localizedMessage}")
                JSONObject()
            }
            val body = JSONObject()
            body.put("insurance", insuranceObj)
            body
        }
    }

    class GetPastJobsOfUser(val userID: String?, val page: Int?) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "jobs"
        override val queryParameterList: ArrayList<Pair<String, Any>>? = run {
            val parameters = ArrayList<Pair<String, Any>>()

            // Paging is all or nothing. Both userID and page must be non-null to send user_id,
            // page and a fixed limit of 25; otherwise the list is empty rather than null, and the
            // endpoint is called with no parameters.
            if (userID != null && page != null) {
                parameters.add(Pair("user_id", userID))
                parameters.add(Pair("page", page))
                parameters.add(Pair("limit", 25))
            }
            parameters
        }
    }

    class GetCompletedJobs(val page: Int?) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "jobs/completed"
        override val queryParameterList: ArrayList<Pair<String, Any>>? = run {
            val parameters = ArrayList<Pair<String, Any>>()

            // A non-null page sends a fixed page size of 15 together with sort finished_at and
            // direction desc. A null page sends none of these four, so the sort is dropped as
            // well.
            if (page != null) {
                parameters.add(Pair("page", page))
                parameters.add(Pair("limit", 15))
                parameters.add(Pair("sort", "finished_at"))
                parameters.add(Pair("direction", "desc"))
            }
            parameters
        }
    }

    class GetArchivedJobs(val page: Int?) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "jobs/archived"
        override val queryParameterList: ArrayList<Pair<String, Any>>? = run {
            val parameters = ArrayList<Pair<String, Any>>()

            // Only page is required here, with a fixed limit of 25, unlike GetPastJobsOfUser which
            // also needs a user id.
            if (page != null) {
                parameters.add(Pair("page", page))
                parameters.add(Pair("limit", 25))
            }
            parameters
        }
    }


    /**
     * Wraps the decline under a decline key. job_id is always set, while decline_reason_id and
     * reasons are added only when the request has them, so a decline can carry a reason id, free
     * text, both or neither.
     */
    class DeclineJob(request: JobModels.DeclineRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "declines"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("job_id", request.jobID)
                        request.declineReasonID?.let {
                            put("decline_reason_id", it) // Int
                        }
                        request.reason?.let {
                            put("reasons", it)
                        }
                    }
                    put("decline", body)
                }
    }

    /**
     * The job id goes into the path. The ETA is turned into text by the longString extension, so
     * that extension alone sets the eta format; RescheduleJob, GiveQuote and UpdateQuote use it
     * too.
     */
    class AcceptJob(val request: JobModels.AcceptRequest) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/${request.jobID}/accept"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("eta", request.eta.longString())
                    }
                    put("job", body)
                }
    }

    /**
     * Same body as AcceptJob plus reason. A null rescheduleReason is dropped by org.json rather
     * than sent as null.
     */
    class RescheduleJob(val request: JobModels.RescheduleRequest) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/${request.jobID}/reschedule"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("eta", request.eta.longString())
                        put("reason", request.rescheduleReason)
                    }
                    put("job", body)
                }
    }

    /**
     * A PATCH with no body; the id in the path is the only input. StartJob follows the same
     * pattern.
     */
    class DepartJob(val id: Int) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/$id/depart"
    }

    class StartJob(val id: Int) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/$id/start"
    }

    /**
     * Billing figures and notes go under job, each put directly, so any null field is omitted.
     */
    class FinishJob(val request: JobModels.FinishRequest) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/${request.jobID}/finish"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("units_billed", request.units)
                        put("additional_cost_cents", request.additionalCostCents)
                        put("additional_notes", request.additionalNotes)
                        put("notes", request.notes)
                        put("answer", request.answer)
                        put("after_hours_billed", request.afterHour)
                        put("quoted_cost_cents", request.quoteCostCents)

                        // When attachment ids are present they are copied in order into
                        // receipt_attachment_ids. A null list leaves the key out, while an empty
                        // list sends [].
                        request.attachmentIds?.let { convArr ->
                            val seq = JSONArray().apply {
                                convArr.forEach {
                                    put(it)
                                }
                            }
                            put("receipt_attachment_ids", seq)
                        }
                    }
                    put("job", body)
                }
    }

    /**
     * The quote body holds eta, quoted_amount_cents and optional notes. UpdateQuote builds an
     * identical body and differs only in its path, so a change to one body means editing both.
     */
    class GiveQuote(val request: JobModels.QuoteRequest) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/${request.jobID}/give_quote"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("eta", request.eta.longString())
                        put("quoted_amount_cents", request.quotedAmountCents)
                        request.notes?.let {
                            put("notes", it)
                        }
                    }
                    put("quote", body)
                }
    }

    class UpdateQuote(val request: JobModels.QuoteRequest) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/${request.jobID}/update_quote"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("eta", request.eta.longString())
                        put("quoted_amount_cents", request.quotedAmountCents)
                        request.notes?.let {
                            put("notes", it)
                        }
                    }
                    put("quote", body)
                }
    }

    /**
     * The ballpark range is sent only as a pair. If either bound is null, neither is written and
     * the body is {"quote":{}}; a min of 5000 and a max of 8000 give
     * {"quote":{"ballpark_min_cents":5000,"ballpark_max_cents":8000}}.
     */
    class ClaimQuote(val request: JobModels.QuoteClaimRequest) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/${request.jobID}/claim_quote"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        if (request.ballparkMinCents != null && request.ballparkMaxCents != null) {
                            put("ballpark_min_cents", request.ballparkMinCents)
                            put("ballpark_max_cents", request.ballparkMaxCents)
                        }
                    }
                    put("quote", body)
                }
    }

    /**
     * rating appears twice, as the wrapper key and as the score inside it, for example
     * {"rating":{"rating":5,"rater_comment":"…"}}. The comment is left out when it is null.
     */
    class RateJob(val request: JobModels.RateRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "jobs/${request.jobID}/rating"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("rating", request.rating)
                        request.comment?.let {
                            put("rater_comment", it)
                        }
                    }
                    put("rating", body)
                }
    }

    /**
     * paymentID is sent under the name credit_card_id. Both fields are optional, so with neither
     * set the body is {"job":{}}.
     */
    class ConfirmJob(val id: Int, val request: JobModels.ConfirmRequest) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/$id/confirm"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        request.paymentID?.let {
                            put("credit_card_id", it) // Int
                        }
                        request.preferredProfessionalID?.let {
                            put("preferred_professional_id", it) // Int
                        }
                    }
                    put("job", body)
                }
    }

    /**
     * DELETE on the same jobs/{id} path that ReadJob GETs and UpdateJob PATCHes; the verb alone
     * picks the action.
     */
    class CancelJob(val id: Int) : APIRouter() {
        override val method = NetworkMethod.DELETE
        override val path = "jobs/$id"
    }

    class ReadJob(val id: Int) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "jobs/$id"
    }

    /**
     * Each entry of dateRequests is a pair of a date and its time periods. It becomes one object
     * in date_requests_attributes, with requested_for from the date's shortString form and
     * time_periods as the periods' enum names in lower case. description, timing_constraints,
     * deadline and local are added only when set, and flash is sent under the name local.
     */
    class CreateJob(val request: JobModels.Request) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "jobs"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("service_id", request.serviceID)
                        put("address_id", request.addressID)
                        put("date_requests_attributes", JSONArray().apply {
                            request.dateRequests.forEach { bodyDateRequest ->
                                put(JSONObject().apply {
                                    put("requested_for", bodyDateRequest.first.shortString())
                                    put("time_periods", JSONArray().apply {
                                        bodyDateRequest.second.map {
                                            put(it.name.lowercase(Locale.ROOT)) // TimePeriod
                                        }
                                    })
                                })
                            }
                        })
                        request.content?.let {
                            put("description", it)
                        }
                        request.timingConstraints?.let {
                            put("timing_constraints", it)
                        }
                        request.deadline?.let {
                            put("deadline", it)
                        }
                        request.flash?.let {
                            put("local", it) // boolean
                        }
                    }
                    put("job", body)
                }
    }

    /**
     * Rebuilds the same body as CreateJob, without local, and then appends a deletion marker to
     * date_requests_attributes for each id in deleteDateRequestIDs.
     */
    class UpdateJob(val id: Int, val request: JobModels.Request) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "jobs/$id"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("service_id", request.serviceID)
                        put("address_id", request.addressID)
                        put("date_requests_attributes", JSONArray().apply {
                            request.dateRequests.forEach { bodyDateRequest ->
                                put(JSONObject().apply {
                                    put("requested_for", bodyDateRequest.first.shortString())
                                    put("time_periods", JSONArray().apply {
                                        bodyDateRequest.second.map {
                                            put(it.name.lowercase(Locale.ROOT)) // TimePeriod
                                        }
                                    })
                                })
                            }
                        })
                        request.content?.let {
                            put("description", it)
                        }
                        request.timingConstraints?.let {
                            put("timing_constraints", it)
                        }
                        request.deadline?.let {
                            put("deadline", it)
                        }
                        if (request.deleteDateRequestIDs.isNotEmpty()) {
                            // The array was already put above, so optJSONArray returns that same
                            // array and the markers follow the new date requests. For example, two
                            // new dates with deletions [7, 9] give four entries, the last two
                            // being {"id":7,"_destroy":true} and {"id":9,"_destroy":true}.
                            val dateArray = optJSONArray("date_requests_attributes") ?: JSONArray()
                            for (dateID in request.deleteDateRequestIDs)
                                dateArray.put(JSONObject().put("id", dateID).put("_destroy", true))
                            put("date_requests_attributes", dateArray)
                        }
                    }
                    put("job", body)
                }
    }

    /**
     * Sends the image, already encoded as base64, in a flat body with a single image key and no
     * wrapper object.
     */
    class UploadImage(val request: UploadImageRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "attachments"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    put("image", request.imageBase64String)
                }
    }

    class ReadToDo(id: Int) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "todo_items/$id"
    }

    /**
     * service_id and description are put directly, so a null in either is left out by org.json.
     */
    class CreateToDo(request: ToDoModels.Request) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "todo_items"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("service_id", request.serviceID)
                        put("description", request.content)
                    }
                    put("todo_item", body)
                }
    }

    class UpdateToDo(id: Int, request: ToDoModels.Request) : APIRouter() {
        override val method = NetworkMethod.PUT
        override val path = "todo_items/$id"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        request.serviceID?.let {
                            put("service_id", it) // Int
                        }
                        request.content?.let {
                            put("description", it)
                        }
                    }
                    put("todo_item", body)
                }
    }

    /**
     * CompleteToDo and DismissToDo are PATCHes with no body on sub-paths of the item; the id is
     * their only input.
     */
    class CompleteToDo(id: Int) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "todo_items/$id/complete"
    }

    class DismissToDo(id: Int) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "todo_items/$id/dismiss"
    }

    /**
     * Latitude and longitude are always sent first. Each service id is then added as its own
     * regional_service_ids[] pair, repeating the key once per id, so ids [3, 8] give two pairs. A
     * null or empty list adds none, and start_date and end_date are added only when set, exactly
     * as given.
     */
    class ReadFlashDeals(request: FlashDealModels.Request) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "flash_deals"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    add(Pair("latitude", request.latitude)) // Double
                    add(Pair("longitude", request.longitude)) // Double
                    request.serviceIDs?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                add(Pair("regional_service_ids[]", it)) // Array of Int
                            }
                        }
                    }
                    request.startDate?.let {
                        add(Pair("start_date", it))
                    }
                    request.endDate?.let {
                        add(Pair("end_date", it))
                    }
                }
    }

    /**
     * newer_than is stored as the Date object itself, not formatted here, unlike WeeklyReport,
     * which formats its date to text. Each job id becomes a separate include[job_ids][] pair, and
     * with both arguments null the list is empty.
     */
    class SecondaryPayload(val newerThan: Date?, val jobIDs: List<Int>? = null) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "payloads/secondary"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    this@SecondaryPayload.newerThan?.let {
                        add(Pair("newer_than", it)) // Date
                    }
                    this@SecondaryPayload.jobIDs?.let {
                        it.forEach {
                            add(Pair("include[job_ids][]", it)) // Array of Int
                        }
                    }
                }
    }

    class ReadChatToken() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "chat/token"
    }

    /**
     * One uids[] pair per uid, in list order. An empty list sends no parameters.
     */
    class ReadChatMembers(val uids: ArrayList<String>) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "chat/members"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    this@ReadChatMembers.uids.forEach {
                        add(Pair("uids[]", it)) // Array of String
                    }
                }
    }

    class ReadProfessional() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professional"
    }

    class ReadAddress(val id: Int) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "addresses/$id"
    }

    class ReadAddresses() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "addresses"
    }

    /**
     * Unlike InitialPayload and SecondaryPayload, this payload route takes no parameters.
     */
    class TertiaryPayload() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "payloads/tertiary"
    }

    class ReadCreditCard(val id: Int) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "credit_cards/$id"
    }

    class ReadCredits() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "credits"
    }

    /**
     * Builds an optional query for the initial payload from a date, a region and service ids.
     */
    class InitialPayload(val newerThan: Date?, val regionID: Int?, val regionalServiceIDs: List<Int>? = null) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "payloads/initial"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    this@InitialPayload.newerThan?.let {
                        add(Pair("newer_than", it)) // Date
                    }
                    // region_id is added only for a positive id, so null, 0 or a negative value
                    // all leave the key out; regionID 0 with no date and no services gives an
                    // empty list.
                    if (this@InitialPayload.regionID != null && this@InitialPayload.regionID > 0) {
                        add(Pair("region_id", this@InitialPayload.regionID)) // Int
                    }
                    // Each regional service id repeats the include[regional_service_ids][] key
                    // once.
                    this@InitialPayload.regionalServiceIDs?.let {
                        it.forEach {
                            add(Pair("include[regional_service_ids][]", it)) // Array of Int
                        }
                    }
                }
    }

    class ReadCoupons() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "coupon_redemptions"
    }

    /**
     * Profile fields go under professional, each put directly, so a null field is left out of the
     * body.
     */
    class UpdateProfessional(val id: Int, val request: ProfessionalsModels.Request) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "professional"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("first_name", request.firstName)
                        put("last_name", request.lastName)
                        put("email", request.email)
                        put("phone_number", request.phoneNumber)
                    }
                    put("professional", body)
                }
    }

    /**
     * Address fields go under address, with streetRoute sent under the name line1.
     */
    class UpdateAddress(val id: Int, val request: AddressModels.Request) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "addresses/$id"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("street_number", request.streetNumber)
                        put("line1", request.streetRoute)
                        // The fallback to an empty string means line2 is always present in the
                        // body, whereas the other null fields are dropped by org.json.
                        put("line2", request.line2 ?: "") // String
                        put("city", request.city)
                        put("subregion", request.subregion)
                        put("country", request.country)
                        put("postal_code", request.postalCode)
                        // Coordinates are sent only as a pair; if either one is null, neither is
                        // written.
                        if (request.latitude != null && request.longitude != null) {
                            put("latitude", request.latitude)
                            put("longitude", request.longitude)
                        }
                    }
                    put("address", body)
                }
    }

    /**
     * PATCHes the same path as UpdateAddress, but the body holds only line2 and leaves every other
     * field out.
     */
    class UpdateAddressLine2(val id: Int, val line2: String) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "addresses/$id"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("line2", line2) // String
                    }
                    put("address", body)
                }
    }

    class DefaultAddress(val id: Int) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "addresses/$id/set_default"
    }

    /**
     * DELETE on the address path; the verb alone separates this route from ReadAddress and
     * UpdateAddress.
     */
    class DeactivateAddress(val id: Int) : APIRouter() {
        override val method = NetworkMethod.DELETE
        override val path = "addresses/$id"
    }

    /**
     * Builds the same body as UpdateAddress, including the empty-string line2 and the paired
     * coordinates, but POSTs it to the collection path. When address fields change, both routes
     * need editing.
     */
    class CreateAddress(val request: AddressModels.Request) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "addresses"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("street_number", request.streetNumber)
                        put("line1", request.streetRoute)
                        put("line2", request.line2 ?: "") // String
                        put("city", request.city)
                        put("subregion", request.subregion)
                        put("country", request.country)
                        put("postal_code", request.postalCode)
                        if (request.latitude != null && request.longitude != null) {
                            put("latitude", request.latitude)
                            put("longitude", request.longitude)
                        }
                    }
                    put("address", body)
                }
    }

    /**
     * The entered code is nested as code.code_string.
     */
    class AddPromo(val request: PromoModels.Request) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "codes"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("code_string", this@AddPromo.request.promoCode)
                    }
                    put("code", body)
                }
    }

    /**
     * Sends the app version and the device token under device to android_devices.
     */
    class RegisterDevice(val request: DeviceModels.RegisterRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "android_devices"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("app_version", this@RegisterDevice.request.appVersion)
                        put("token", this@RegisterDevice.request.deviceToken)
                    }
                    put("device", body)
                }
    }

    /**
     * Sends the free-text query as its only parameter; SearchUsers has the same shape.
     */
    class SearchProfessionals(request: ProfessionalsModels.SearchRequest) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professionals/search"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    add(Pair("query", request.query))
                }
    }

    /**
     * The path uses the singular user/{id}, while SearchUsers uses users/search.
     */
    class ReadUser(id: Int) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "user/$id"
    }


    class SearchUsers(request: UserModels.SearchRequest) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "users/search"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    add(Pair("query", request.query))
                }
    }

    /**
     * Also sends region_id next to query, unlike the other two search routes.
     */
    class SearchServices(request: ServiceModels.SearchRequest) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "regional_services/search"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    add(Pair("query", request.query))
                    add(Pair("region_id", request.regionID)) // Int
                }
    }

    class ReadJobToken() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "jobs/token"
    }

    class ReadDeclineReasons() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "decline_reasons"
    }

    class ReadSubscriptions() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "subscription"
    }

    /**
     * The three values sit at the top level of the body with no wrapper key, unlike most bodies
     * here.
     */
    class UpdateSubscriptions(request: SubscriptionModels.Request) : APIRouter() {
        override val method = NetworkMethod.PATCH
        override val path = "subscription"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    put("email", request.email)
                    put("alert", request.alert)
                    put("text", request.text)
                }
    }

    /**
     * indexes is joined to _search with no separator, so a value of "a/" gives "a/_search" while
     * "a" gives "a_search". getElasticSearchURI appends this path straight after the Elasticsearch
     * base URL, with no REST prefix.
     */
    class ElasticSearchQuery(val query: ElasticSearchRequest, val indexes: String) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "${indexes}_search"

        /**
         * The search body comes from a Gson round trip of the query. If that fails, an empty
         * object is sent after logging.
         */
        override val requestJSON: JSONObject? =
                try {
                    JSONObject(
                            Gson().toJson(
                                    this.query,
                                    object : TypeToken<ElasticSearchRequest>() {}.type
                            )
                    )
                } catch (e: Exception) {
                    LogHelper.e("An error occurred while parsing direct payment json: ${e.localizedMessage}")
                    JSONObject()
                }
    }

    /**
     * One user_uids[] pair per uid, in list order.
     */
    class GetChatJobs(val uids: List<String>) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "chat/last_jobs"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    this@GetChatJobs.uids.forEach {
                        add(Pair("user_uids[]", it)) // Array of String
                    }
                }
    }

    class GetAppFeatures() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "app_features"
    }

    /**
     * A POST whose data goes in the query string, email and then region, with no JSON body.
     */
    class RequestRegion(val request: SignupModels.RegionRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "region_request"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    add(Pair("email", this@RequestRegion.request.email))
                    add(Pair("region", this@RequestRegion.request.requestedRegion))
                }
    }

    class CheckAddressAndCreditCardOfUser(id: String) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "users/$id/address_and_credit_card_check"
    }

    /**
     * POSTs to jobs like CreateJob, but with another body: a user_id and a single eta instead of
     * date requests. eta is put as given rather than through longString, so its form in the JSON
     * follows its own type. The quote amount and the notes are added only when present, with the
     * notes sent under quote_notes.
     */
    class CreateFollowUpJob(request: JobModels.FollowUpJobRequest) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "jobs"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("service_id", request.serviceID)
                        put("user_id", request.userID)
                        put("description", request.description)
                        put("address_id", request.addressID)
                        put("eta", request.eta)
                        request.quotedAmountCents?.let {
                            put("quoted_amount_cents", it) // Int?
                        }
                        request.quotedNotes?.let {
                            put("quote_notes", it)
                        }
                    }
                    put("job", body)
                }
    }

    class FetchProfileSummary(proUID: String) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professional/$proUID/summary"
    }

    class FetchProRankTier(proUID: String) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professionals/$proUID"
    }

    class FetchProTieredRateFees() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "tiers"
    }

    /**
     * The path takes the job slug, a String, rather than the Int id that the other job routes here
     * use.
     */
    class GetJobLoans(jobSlug: String) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "jobs/$jobSlug/loans"
    }

    /**
     * ArchiveJob and UnArchiveJob are POSTs with no body; GetArchivedJobs reads the archived list.
     */
    class ArchiveJob(jobID: Int) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "jobs/$jobID/archive"
    }

    class UnArchiveJob(jobID: Int) : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "jobs/$jobID/unarchive"
    }

    class WeeklyReport(val request: ReportViewModels.WeeklyStatRequest) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professional/performance_report"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    // The yyyy-MM-dd pattern with Locale.US keeps the digits ASCII on any device
                    // locale. SimpleDateFormat uses the device's default time zone, so the same
                    // instant can give a different day in another zone.
                    add(
                            Pair(
                                    "date",
                                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                                            this@WeeklyReport.request.reportStartDateCalibrated
                                    )
                            )
                    )
                }
    }

    class PerformanceReports(page: Int?, limit: Int?) : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professional/performance_reports"
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    // page and limit are sent only together; if either one is null, the list is
                    // empty.
                    if (page != null && limit != null) {
                        add(Pair("page", page))
                        add(Pair("limit", limit))
                    }
                }
    }

    /**
     * GET on user_actions. The two Set routes below POST to the same path and differ only in
     * action_type.
     */
    class GetProActions() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "user_actions"
    }

    /**
     * Records one action of type pro_ranking_introduction_seen, wrapped under user_action.
     */
    class SetRankingIntroSeen() : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "user_actions"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("action_type", "pro_ranking_introduction_seen")
                    }
                    put("user_action", body)
                }
    }

    /**
     * Same as SetRankingIntroSeen, with action type booster_tutorial_seen.
     */
    class SetBoostersIntroSeen() : APIRouter() {
        override val method = NetworkMethod.POST
        override val path = "user_actions"
        override val requestJSON: JSONObject? =
                JSONObject().apply {
                    val body = JSONObject().apply {
                        put("action_type", "booster_tutorial_seen")
                    }
                    put("user_action", body)
                }
    }

    class HmacDigest() : APIRouter() {
        override val method = NetworkMethod.GET
        override val path = "professional/intercom_hmac_digest"
        /**
         * Sends app=android as the only query parameter.
         */
        override val queryParameterList: ArrayList<Pair<String, Any>> =
                ArrayList<Pair<String, Any>>().apply {
                    add(Pair("app", "android"))
                }
    }


    /** URI
     * @param constants
     * @return Uri.Builder
     */
    override fun getURI(constants: ConstantsType): Uri.Builder {
        // Builds the base URL, then a prefix, then the route path. The cast expects a
        // ConstantsStore and throws ClassCastException for any other ConstantsType. Only
        // access_tokens, professionals/log_in and professionals/log_out take baseRESTAUTHPath;
        // every other path takes baseRESTPath, so a new auth route must go into this test and into
        // getMockURI's. appendEncodedPath adds the separating slash and does not escape again, so
        // jobs/12/accept stays three segments.
        return Uri
                .parse((constants as ConstantsStore).baseURL)
                .buildUpon()
                .appendEncodedPath(
                        if (path == "access_tokens" || path == "professionals/log_in" || path == "professionals/log_out")
                            constants.baseRESTAUTHPath
                        else
                            constants.baseRESTPath
                )
                .appendEncodedPath(path)
    }

    override fun getMockURI(constants: ConstantsType): Uri.Builder {
        // Same as getURI but on mockedBaseURL. The auth-path test is repeated here and has to
        // match getURI's.
        return Uri
            .parse((constants as ConstantsStore).mockedBaseURL)
            .buildUpon()
            .appendEncodedPath(
                if (path == "access_tokens" || path == "professionals/log_in" || path == "professionals/log_out")
                    constants.baseRESTAUTHPath
                else
                    constants.baseRESTPath
            )
            .appendEncodedPath(path)
    }

    override fun getElasticSearchURI(constants: ConstantsType): Uri.Builder {
        // No REST prefix is added: the route path goes straight after baseElasticSearchURL.
        return Uri
                .parse((constants as ConstantsStore).baseElasticSearchURL)
                .buildUpon()
                .appendEncodedPath(path)
    }

    override fun getPointsURI(constants: ConstantsType): Uri.Builder {
        // Points requests put baseRESTPathPoints before every route path, with no auth-path
        // switch.
        return Uri
                .parse((constants as ConstantsStore).basePointsURL)
                .buildUpon()
                .appendEncodedPath(constants.baseRESTPathPoints)
                .appendEncodedPath(path)
    }

    override fun getMockPointsURI(constants: ConstantsType): Uri.Builder {
        // Mock counterpart of getPointsURI, differing only in the base URL.
        return Uri
            .parse((constants as ConstantsStore).mockedBasePointsURL)
            .buildUpon()
            .appendEncodedPath(constants.baseRESTPathPoints)
            .appendEncodedPath(path)
    }

    /** Headers.
     * @param constants
     * @return MutableMap<String, String>?
     */
    override fun getHeaders(constants: ConstantsType): MutableMap<String, String>? {
        // Each call returns a new map with a single API-KEY entry, so a caller can add headers
        // without touching other requests.
        return mutableMapOf(Pair("API-KEY", constants.restAPIKey))
    }

    override fun getElasticSearchHeaders(constants: ConstantsType): MutableMap<String, String>? {
        // The Elasticsearch key goes into Authorization exactly as stored; no scheme word is added
        // here.
        return mutableMapOf(Pair("Authorization", constants.elasticSearchKey))
    }

}
