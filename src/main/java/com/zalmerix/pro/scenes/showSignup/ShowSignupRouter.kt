/*
 * Routes the signup screen: after a successful signup it dismisses the fragment, passing true to
 * dismiss.
 */
package com.zalmerix.pro.scenes.showSignup

import androidx.fragment.app.Fragment

import com.zalmerix.pro.scenes.showSignup.common.ShowSignupRoutable

import java.lang.ref.WeakReference

class ShowSignupRouter(override var fragment: WeakReference<Fragment>) : ShowSignupRoutable {

    override fun successfulSignup() {
        dismiss(true)
    }

}
