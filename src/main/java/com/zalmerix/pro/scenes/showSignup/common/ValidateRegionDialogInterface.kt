/*
 * Contract for a region-validation dialog. It validates a possibly null request, records the
 * requested region and the popup height, sends the region request, and handles dismissal or
 * closing of the signup page.
 */
package com.zalmerix.pro.scenes.showSignup.common

import com.zalmerix.jiffypro.sources.account.models.SignupModels

interface ValidateRegionDialogInterface {

    fun validateRegion(validateRegionRequest: SignupModels.ValidateRegionRequest?)

    fun setRequestedRegion(requestedRegion: String?)

    fun setPopUpHeight(height: Int)

    fun sendRegionRequest()

    fun dialogDismissed()

    fun closeSignupPage()
}
