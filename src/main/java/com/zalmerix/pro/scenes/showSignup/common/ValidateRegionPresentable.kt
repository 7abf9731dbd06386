/*
 * Presenter contract with one method that receives whether the region is valid.
 */
package com.zalmerix.pro.scenes.showSignup.common

interface ValidateRegionPresentable {
    fun presentValidateRegion(isValid: Boolean)
}
