/*
 * Drives the signup screen's network work and reports results to its presenter. performSignup
 * builds fresh OAuth values and hands them, with the user's request, to the authentication worker.
 * validateRegion posts a region check through the API session and decodes a boolean from the JSON
 * reply. Signup success and failure both reach the presenter, but region validation reaches it
 * only when the reply parses; otherwise the problem is just logged.
 */
package com.zalmerix.pro.scenes.showSignup

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.base64encoded
import com.zalmerix.jiffycore.sources.extensions.sha256
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.preferences.Constants
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupBusinessLogic
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupPresentable

class ShowSignupInteractor(val presenter: ShowSignupPresentable,
                           val authenticationWorker: AuthenticationWorkerType,
                           val apiSession: APISessionType) : ShowSignupBusinessLogic {

    override fun performSignup(request: SignupModels.Request) {
        // A new CSRF state and code verifier are made on each call, so every signup attempt
        // carries its own pair.
        val state = Constants.generateCSRFToken()
        val codeVerifier = Constants.generateVerifier()
        // The challenge is the verifier's SHA-256 digest, base64-encoded; the verifier and its
        // challenge travel together in the OauthRequest.
        val codeChallenge = codeVerifier.sha256().base64encoded
        val authRequest = SignupModels.OauthRequest(
            csrfToken = state,
            codeVerifier = codeVerifier,
            codeChallenge = codeChallenge
        )

        authenticationWorker.signup(request = request, oauthRequest = authRequest) { success, response, error ->
            if (success && response != null) {
                this.presenter.presentSignup(response)
            } else {
                // A failure with no error object still produces DataError.UnknownReason, so the
                // presenter gets a non-null error in this branch.
                this.presenter.presentSignup(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun validateRegion(request: SignupModels.ValidateRegionRequest?) {
        apiSession.request(APIRouter.ValidateRegion(request)) { success, response, error ->
            if (success && response != null) {
                try {
                    // Malformed or unexpected JSON throws here and lands in the catch, so the
                    // presenter is not called.
                    val result = Gson().fromJson(response.data, SignupModels.ValidateRegionResponse::class.java).valid
                    presenter.presentValidateRegion(result)

                } catch (e: Exception) {
                    LogHelper.e("An error occurred while parse Validate Region response: ${e.localizedMessage}")
                }
            } else {
                val dataError = initDataError(error)
                LogHelper.e("An error occurred while validating region: ${dataError.localizedMessage}")
            }
        }
    }
}
