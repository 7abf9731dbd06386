/*
 * Presenter contract for signup. It receives a region-validity flag, and it receives the signup
 * outcome through two presentSignup overloads: an account response on success or a DataError on
 * failure.
 */
package com.zalmerix.pro.scenes.showSignup.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.models.AccountModels

interface ShowSignupPresentable {
    fun presentValidateRegion(isValid: Boolean)
    fun presentSignup(response: AccountModels.Response)
    fun presentSignup(error: DataError)
}
