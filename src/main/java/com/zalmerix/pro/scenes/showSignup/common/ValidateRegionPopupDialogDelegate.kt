/*
 * Delegate contract with a single callback, dismissSignup, for ending the signup flow.
 */
package com.zalmerix.pro.scenes.showSignup.common

interface ValidateRegionPopupDialogDelegate {
    fun dismissSignup()
}
