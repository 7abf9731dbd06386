/*
 * Declares the OAuth login steps: build an OauthRequest, turn it into a nullable OkHttp Request,
 * then perform the login with it.
 */
package com.zalmerix.pro.scenes.showLogin.common

import com.zalmerix.jiffypro.sources.account.models.SignupModels
import okhttp3.Request

interface ShowLoginBusinessLogic {
    fun generateOauthRequest(): SignupModels.OauthRequest
    fun generateLoginURL(oauthRequest: SignupModels.OauthRequest) : Request?
    fun performOauthLogin(oauthRequest: SignupModels.OauthRequest)
}
