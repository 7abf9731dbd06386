package com.zalmerix.pro.common.routers

import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.controls.customTabs.CustomTabs
import com.zalmerix.pro.scenes.showLogin.ShowLoginFragment
import com.zalmerix.pro.scenes.showLogin.common.AuthenticationDelegate
import com.zalmerix.pro.scenes.showSignup.ShowSignupFragment
import java.lang.ref.WeakReference

interface AppRoutable {

    /**
     * Held weakly so a router never keeps a destroyed fragment alive; every method checks get()
     * and does nothing once it has been cleared.
     */
    var fragment : WeakReference<Fragment>

    /**
     * Attempts to dismiss the associated fragment, or else the activity.
     * @param isFragment if the fragment back stack should be popped instead of finishing the activity.
     */
    fun dismiss(isFragment: Boolean = false) {
        if (isFragment) {
            // popBackStack() returns Unit, never null, so the activity is finished here only when
            // the fragment is still held but has no fragmentManager.
            fragment.get()?.fragmentManager?.popBackStack()?: fragment.get()?.activity?.finish()
        } else {
            fragment.get()?.activity?.finish()
        }
    }

    /**
     * Attempts to present a Custom Tabs session for a given URL.
     * @param url valid URL path.
     */
    fun present(url: String) {
        // Custom Tabs need an attached activity; without one the call returns silently.
        val activity = fragment.get()?.activity?: return
        CustomTabs().openTab(activity, url)
    }

    /**
     * Attempts to present the ShowLoginFragment.
     * @param delegate for passing an AuthenticationDelegate to ShowLoginFragment
     */
    fun showLogin(fromConfirmation: Boolean = false, delegate: WeakReference<AuthenticationDelegate>? = null) {
        val showLoginFragment = ShowLoginFragment()
        // The delegate stays a WeakReference so the login scene does not keep its caller alive.
        showLoginFragment.authenticationDelegate = delegate
            // Replacing base_fragment and adding to the back stack lets back or dismiss(true)
            // return to the previous screen; the last two animations play on pop.
            fragment.get()?.fragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
                    ?.replace(R.id.base_fragment, showLoginFragment, "ShowLoginFragment")
                    ?.addToBackStack("ShowLoginFragment")?.commit()
    }

    /**
     * Attempts to present the ShowSignupFragment.
     * @param delegate for passing an AuthenticationDelegate to ShowSignupFragment
     */
    fun showSignup(fromConfirmation: Boolean = false, delegate: WeakReference<AuthenticationDelegate>? = null) {
        val showSignupFragment = ShowSignupFragment()
        showSignupFragment.authenticationDelegate = delegate
            fragment.get()?.fragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
                    ?.replace(R.id.base_fragment, showSignupFragment, "ShowSignupFragment")
                    ?.addToBackStack("ShowSignupFragment")?.commit()
    }

}
