/*
 * Declares the account worker contract: AuthenticationService's members plus logout and an OAuth
 * sign-in reporting success, a response and an error through a callback.
 */
package com.zalmerix.jiffypro.sources.account

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.models.AccountModels
import com.zalmerix.jiffypro.sources.account.models.SignupModels

interface AuthenticationWorkerType : AuthenticationService {

    fun logout()

    fun oauthSignIn(request: SignupModels.OauthRequest, completion: (Boolean, AccountModels.Response?, DataError?) -> Unit)
}
