/*
 * Builds the OAuth request, asks the API session for the login page request, and runs the final
 * sign-in. It follows the PKCE pattern: a fresh verifier, a challenge made by base64 encoding the
 * verifier's SHA-256 hash, and the method "S256". The redirect URI uses the app scheme that the
 * login WebView intercepts.
 */
package com.zalmerix.pro.scenes.showLogin

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.base64encoded
import com.zalmerix.jiffycore.sources.extensions.sha256
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.preferences.Constants
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginBusinessLogic
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginPresentable
import okhttp3.Request

class ShowLoginInteractor(val presenter : ShowLoginPresentable, val apiSession : APISessionType, val authenticationWorker: AuthenticationWorkerType) : ShowLoginBusinessLogic {
    override fun generateLoginURL(oauthRequest: SignupModels.OauthRequest): Request? =
            apiSession.requestLoginURL(APIRouter.GetLoginPage(oauthRequest))

    override fun generateOauthRequest(): SignupModels.OauthRequest {
        val csrfToken = Constants.generateCSRFToken()
        val verifier = Constants.generateVerifier()
        // The plain verifier stays on the request for the token exchange, while only this hash
        // goes into the login URL.
        val verifierCode = verifier.sha256().base64encoded

        return SignupModels.OauthRequest(
                csrfToken = csrfToken,
                responseType = "code",
                codeChallengeMethod = "S256",
                redirectUri = "jiffy-pro://oauth",
                clientID = Constants.proOauthClientID,
                codeVerifier = verifier,
                codeChallenge = verifierCode
        )
    }

    override fun performOauthLogin(oauthRequest: SignupModels.OauthRequest) {
        // On a success with a non-null response the response overload is used. Every other outcome
        // goes to the error overload, with UnknownReason standing in when the error is null.
        authenticationWorker.oauthSignIn(oauthRequest) { success, response, error ->
            if (success && response != null) {
                presenter.presentAuthenticated(response)
            } else {
                presenter.presentAuthenticated(error ?: DataError.UnknownReason(null))
            }
        }
    }
}
