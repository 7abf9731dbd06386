/*
 * Signup interactor contract: validate the region, where the request is optional and defaults to
 * null, and perform the signup.
 */
package com.zalmerix.pro.scenes.showSignup.common

import com.zalmerix.jiffypro.sources.account.models.SignupModels

interface ShowSignupBusinessLogic {
    fun validateRegion(request: SignupModels.ValidateRegionRequest? = null)
    fun performSignup(request: SignupModels.Request)
}
