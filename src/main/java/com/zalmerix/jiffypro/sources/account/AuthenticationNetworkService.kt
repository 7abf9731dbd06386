/*
 * Signs up and signs in professionals through an API session. It completes each call through a
 * callback that gets a success flag, an optional result and an optional error. Signup is a
 * two-step chain. First it creates the account, then it reads an authorization code and CSRF token
 * from the response headers. It checks the CSRF token against the one it sent, then exchanges the
 * code for an access token. Signin runs only the token exchange, with the same CSRF echo check.
 */
package com.zalmerix.jiffypro.sources.account

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.account.models.AccountModels
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalPayload
import com.zalmerix.jiffypro.sources.stores.professionals.models.TokenPayload

class AuthenticationNetworkService(
    val apiSession: APISessionType,
    val preferencesWorker: PreferencesWorkerType
) : AuthenticationService {

    override fun isAuthorized(): Boolean {
        return apiSession.isAuthorized()
    }

    override fun signup(
        request: SignupModels.Request,
        oauthRequest: SignupModels.OauthRequest,
        completion: ((Boolean, AccountModels.Response?, DataError?) -> Unit)
    ) {
        apiSession.request(APIRouter.CreatePro(request, oauthRequest)) { success, response, error ->
            if (response != null && success) {
                try {
                    // Takes the second space-separated word of the header, so "Bearer abc" gives
                    // "abc"; a one-word value makes get(1) throw, which the catch below reports as
                    // a failure.
                    val obtainedAuthorizationCode = (response.headers["authorization"] as String?)?.split(" ")?.get(1)
                    val obtainedCSRFToken = (response.headers["csrf_token"] as String?)?.split(" ")?.get(1)
                    // Aborts unless both headers are present and the server echoed back the same
                    // CSRF token this client sent.
                    if (obtainedAuthorizationCode == null || obtainedCSRFToken == null ||
                        oauthRequest.csrfToken != obtainedCSRFToken) { completion(false, null, DataError.UnknownReason(null)); return@request }
                    // Mutates the shared oauthRequest so the token exchange below carries the code
                    // just obtained.
                    oauthRequest.authorizationCode = obtainedAuthorizationCode
                    apiSession.request(APIRouter.ObtainAccessToken(oauthRequest)) {
                            accessSuccess, accessResponse, accessError ->
                        if (accessResponse == null || !accessSuccess) { completion(false, null, initDataError(accessError)); return@request }
                        val payload = Gson().fromJson(accessResponse.data, TokenPayload::class.java)
                        // The token response must also echo the original CSRF token before the
                        // signup body is trusted and returned.
                        if (payload.state?.csrf_token == oauthRequest.csrfToken) {
                            // The signup body comes from the first response, captured by this
                            // closure, not from the token response.
                            val signupResponse = Gson().fromJson(response.data, ProfessionalPayload::class.java)
                            completion(true, AccountModels.Response(signupResponse.professional, payload.access_token), null)
                        } else {
                            completion(false, null, initDataError(accessError))
                        }
                    }
                } catch (exception: Exception) {
                    // The caller is completed before the parsing failure is logged.
                    completion(false, null, initDataError(error))
                    LogHelper.e("An error occurred while parsing signup: ${exception.localizedMessage ?: ""}.")
                }
            } else {
                val dataError = initDataError(error)
                LogHelper.e("An error occurred while fetching signup: ${error?.description}.")
                completion(false, null, dataError)
            }
        }
    }

    override fun signin(
        oauthRequest: SignupModels.OauthRequest,
        completion: ((Boolean, TokenPayload?, DataError?) -> Unit)
    ) {
        apiSession.request(APIRouter.ObtainAccessToken(oauthRequest)) { success, response, error ->
            if (success && response != null) {
                val payload = Gson().fromJson(response.data, TokenPayload::class.java)
                // A mismatched or missing state token fails with an unknown-reason error rather
                // than the transport error.
                if (payload.state?.csrf_token == oauthRequest.csrfToken) {
                    completion(true, payload, null)
                } else {
                    completion(false, null, DataError.UnknownReason(null))
                }
            } else {
                completion(false, null, initDataError(error))
            }
        }
    }
}
