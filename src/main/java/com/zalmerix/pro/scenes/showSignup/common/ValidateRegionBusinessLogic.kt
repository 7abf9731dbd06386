/*
 * Region-validation interactor contract: validateRegion takes an optional request that defaults to
 * null, and sendRegionRequest submits a RegionRequest.
 */
package com.zalmerix.pro.scenes.showSignup.common

import com.zalmerix.jiffypro.sources.account.models.SignupModels

interface ValidateRegionBusinessLogic {
    fun validateRegion(request: SignupModels.ValidateRegionRequest? = null)
    fun sendRegionRequest(regionRequest: SignupModels.RegionRequest)
}
