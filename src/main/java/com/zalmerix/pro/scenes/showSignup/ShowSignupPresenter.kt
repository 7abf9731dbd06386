/*
 * Relays signup and region results to the signup screen, which is held weakly so that updates to a
 * destroyed screen are silently dropped. A successful signup shows an empty
 * ShowSignupModels.ViewModel; nothing from the account response is passed on. Errors go to the
 * screen's shared handleError.
 */
package com.zalmerix.pro.scenes.showSignup

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.models.AccountModels
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupDisplayable
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupModels
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupPresentable

import java.lang.ref.WeakReference

class ShowSignupPresenter(val fragment: WeakReference<ShowSignupDisplayable>?) : ShowSignupPresentable {

    override fun presentSignup(response: AccountModels.Response) {
        this.fragment?.get()?.let {
            it.displaySignup(ShowSignupModels.ViewModel())
        }
    }

    override fun presentSignup(error: DataError) {
        this.fragment?.get()?.handleError(error)
    }

    override fun presentValidateRegion(isValid: Boolean) {
        this.fragment?.get()?.displayValidateRegion(isValid)
    }

}
