/*
 * Narrows AppRoutable for this type. Every override only calls AppRoutable's default, so behaviour
 * stays unchanged unless an implementer overrides again.
 */
package com.zalmerix.pro.scenes.showReceipt.common

import com.zalmerix.pro.common.routers.AppRoutable
import com.zalmerix.pro.scenes.showLogin.common.AuthenticationDelegate
import java.lang.ref.WeakReference

interface ShowReceiptRoutable : AppRoutable {
    override fun present(url: String) {
        super.present(url)
    }

    /**
     * The delegate is held weakly, and a null reference is passed on unchanged to the default.
     */
    override fun showLogin(animated: Boolean, reference: WeakReference<AuthenticationDelegate>?) {
        super.showLogin(animated, reference)
    }

    override fun showSignup(animated: Boolean, reference: WeakReference<AuthenticationDelegate>?) {
        super.showSignup(animated, reference)
    }

    override fun dismiss(animated: Boolean) {
        super.dismiss(animated)
    }
}
