/*
 * Navigation for the ETA screen; every override only forwards to the SelectJobEtaRoutable default
 * behaviour. The fragment is held through a WeakReference, so the router does not keep it alive.
 */
package com.zalmerix.pro.scenes.selectJobEta

import androidx.fragment.app.Fragment

import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaRoutable
import com.zalmerix.pro.scenes.showLogin.common.AuthenticationDelegate

import java.lang.ref.WeakReference

class SelectJobEtaRouter(override var fragment: WeakReference<Fragment>) : SelectJobEtaRoutable {

    override fun dismiss(animated: Boolean) {
        super.dismiss(animated)
    }

    override fun present(url: String) {
        super.present(url)
    }

    override fun showLogin(animated: Boolean, reference: WeakReference<AuthenticationDelegate>?) {
        super.showLogin(animated, reference)
    }

    override fun showSignup(animated: Boolean, reference: WeakReference<AuthenticationDelegate>?) {
        super.showSignup(animated, reference)
    }

}
