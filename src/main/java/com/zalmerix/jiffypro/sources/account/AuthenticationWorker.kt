/*
 * Signs a professional in through OAuth or signup, then primes local state: it clears old sync
 * data, stores the token in the security worker, runs a launch sync, records the uid and
 * broadcasts a local DID_LOGIN intent. Logout clears the security, preferences and sync stores and
 * broadcasts DID_LOGOUT. Results reach callers through completion callbacks invoked inside the
 * service and sync callbacks, not as return values.
 */
package com.zalmerix.jiffypro.sources.account

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffycore.sources.security.SecurityWorkerType
import com.zalmerix.jiffypro.sources.account.models.AccountModels
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import com.zalmerix.jiffypro.sources.stores.professionals.models.TokenPayload

class AuthenticationWorker (
    val service: AuthenticationService,
    val apiSession: APISessionType,
    val preferencesWorker: PreferencesWorkerType,
    val securityWorker: SecurityWorkerType,
    val syncWorker: SyncWorkerType,
    val context: Context?
) : AuthenticationWorkerType {

    /**
     * Succeeds only when the service call succeeds, the returned state's csrf_token equals the
     * request's, and the follow-up sync yields a professional; every other path calls completion
     * with false.
     */
    override fun oauthSignIn(request: SignupModels.OauthRequest, completion: (Boolean, AccountModels.Response?, DataError?) -> Unit) {
        service.signin(request) { success, response, error ->
            if (response != null && success) {
                // Only continue when the returned state carries our CSRF token
                if (request.csrfToken == response.state?.csrf_token) {
                    loggedIn(response.access_token) { oSuccess, oResponse, oError ->
                        if (oResponse != null && oSuccess) {
                            completion(true, oResponse, null)
                        } else {
                            completion(false, null, oError)
                        }
                    }
                } else {
                    // On a CSRF mismatch the service's error is forwarded as-is, so callers can
                    // receive false with a null error.
                    completion(false, null, error)
                }
            } else {
                completion(false, null, error)
            }
        }
    }

    /**
     * Requires both a professional and a non-empty token in the response before local state is
     * touched.
     */
    override fun signup(request: SignupModels.Request, oauthRequest: SignupModels.OauthRequest, completion: (Boolean, AccountModels.Response?, DataError?) -> Unit) {
        service.signup(request,oauthRequest) { success, response, error ->
            if (response?.professional != null && success) {
                if (response.token.isNullOrEmpty().not()) {
                    LogHelper.i("Signup complete for user #${response.professional?.id}.")
                    // authenticated's error parameter is typed Nothing?, so it is always null and
                    // completion receives only its flag and response.
                    this.authenticated(response.professional as ProfessionalType, response.token!!, request.password) { s, r, e ->
                        completion(s, r, null)
                    }
                } else {
                    LogHelper.e("Could not extract authorization token from signup response.")
                    completion(false, null, DataError.NonExistent)
                }
            } else {
                // Any response lacking a professional lands here with the service's flag, response
                // and error unchanged, so a successful call without a professional still reports
                // true.
                completion(success, response, error)
            }
        }
    }

    override fun logout() {
        // Read before preferencesWorker.clear() so the ID is still available for logging and the
        // broadcast; a missing ID is reported as 0.
        val userID = preferencesWorker[DefaultsKeys.userID]

        // The server logout result is ignored and local clearing proceeds without waiting for it.
        apiSession.request(APIRouter.ProLogout()) { s, r, e -> }

        LogHelper.d("Log out for user #${userID ?: 0} begins...")

        securityWorker.clear()

        preferencesWorker.clear()

        syncWorker.clear()

        LogHelper.i("Log out complete for user #${userID ?: 0}.")

        // Without a context the stores are still cleared but no DID_LOGOUT broadcast is sent.
        val context = context ?: return
        Intent().also { intent ->
            intent.action = "com.zalmerix.jiffycore.action.DID_LOGOUT"
            intent.putExtra("com.zalmerix.jiffycore.USER_ID", userID ?: 0)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    override fun signin(request: SignupModels.OauthRequest, completion: (Boolean, TokenPayload?, DataError?) -> Unit) { }

    /**
     * Uses the uid from the given professional; the successful response carries a null token.
     */
    private fun authenticated(professional: ProfessionalType, token: String, password: String, completion: (Boolean, AccountModels.Response?, Nothing?) -> Unit) {
        this.syncWorker.clear()
        this.securityWorker.set(token)
        this.securityWorker.setPoints(professional.uid)

        // On success completion is called before DID_LOGIN is broadcast, and the broadcast is
        // skipped when context is null.
        this.syncWorker.syncOnLaunch { flag, data, err ->
            if (flag && data != null) {
                completion(true, AccountModels.Response(professional, null), null)

                val context = context ?: return@syncOnLaunch
                Intent().also { intent ->
                    intent.action = "com.zalmerix.jiffycore.action.DID_LOGIN"
                    intent.putExtra("com.zalmerix.jiffycore.USER_ID", professional.id)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            } else {
                completion(false, null, null)
            }
        }
    }

    /**
     * Unlike authenticated, the uid comes from the synced data and the successful response
     * includes the token.
     */
    private fun loggedIn(token: String, completion: (Boolean, AccountModels.Response?, DataError?) -> Unit) {
        this.syncWorker.clear()
        this.securityWorker.set(token)

        this.syncWorker.syncOnLaunch { flag, data, err ->
            if (flag && data != null) {
                // A sync without a professional fails with NonExistent and cancels the sync
                // coroutine before leaving the callback.
                val professional = data.second.professional ?: run {
                    completion(false, null, DataError.NonExistent)
                    this.syncWorker.cancelCoroutine()
                    return@syncOnLaunch
                }
                // Points are set only after the professional is known, so a failed sync leaves the
                // token stored but no uid.
                this.securityWorker.setPoints(professional.uid)
                val response = AccountModels.Response(professional, token)

                val context = context
                Intent().also { intent ->
                    intent.action = "com.zalmerix.jiffycore.action.DID_LOGIN"
                    intent.putExtra("com.zalmerix.jiffycore.USER_ID", professional.id)
                    context?.also {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                    }
                }
                completion(true, response, null)
            } else {
                completion(false, null, err)
            }
            // Runs after both the success and failure branches.
            this.syncWorker.cancelCoroutine()
        }
    }

    override fun isAuthorized(): Boolean {
        // Needs both the service's check and a stored userID above 0; a missing ID counts as 0, so
        // the result is false.
        return service.isAuthorized() && (preferencesWorker.get<Int>(DefaultsKeys.userID) ?: 0) > 0
    }

}
