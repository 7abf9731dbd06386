/*
 * Display contract for the signup screen on top of AppDisplayable: it shows the region-validity
 * result and the signup view model.
 */
package com.zalmerix.pro.scenes.showSignup.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ShowSignupDisplayable : AppDisplayable {
    fun displayValidateRegion(isValid: Boolean)
    fun displaySignup(response: ShowSignupModels.ViewModel)
}
