package com.zalmerix.jiffypro.sources.account

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.models.AccountModels
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.stores.professionals.models.TokenPayload

/**
 * A service to handle account's authentication, authorization and account creation related requests to the API.
 */
interface AuthenticationService {

    /**
     * Determines whether the channel is authorized to perform a protected request or not.
     *
     * @return A boolean indicating whether the channel has access to protected resources or not.
     */
    fun isAuthorized(): Boolean

    /**
     * Sends a request to sign up to the server.
     *
     * @param request The signup request that will be sent to the server.
     * @param oauthRequest The oauth request that would be sent to the server.
     * @param completion An escaping closure to be called when the request has finished loading.
     * @param value A boolean indicating whether the signup was successful or not.
     * @param response The server's response to the signup request. Will be nil on failure.
     * @param error The error, if any, which occurred during the signup. Will be nil on success.
     */
    fun signup(request: SignupModels.Request, oauthRequest: SignupModels.OauthRequest,
               completion: ((Boolean, AccountModels.Response?, DataError?) -> Unit))

    /**
     * Sends a request to sign in to the server.
     *
     * @param request The oauth request that will be sent to the server.
     * @param completion An escaping closure to be called when the request has finished loading.
     * @param value A boolean indicating whether the signin was successful or not.
     * @param response The server's response to the signin request. Will be nil on failure.
     * @param error The error, if any, which occurred during the signin. Will be nil on success.
     */
    fun signin(request: SignupModels.OauthRequest, completion: ((Boolean, TokenPayload?, DataError?) -> Unit))
}
