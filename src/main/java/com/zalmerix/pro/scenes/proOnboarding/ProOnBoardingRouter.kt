/*
 * Handles onboarding navigation for a weakly held fragment. showFragment swaps a sub-fragment into
 * the base container with custom animations and records it on the back stack. showWebView hands a
 * URL to an app that can view it. Once the fragment has been collected, both calls do nothing.
 */
package com.zalmerix.pro.scenes.proOnboarding

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnboardingRoutable

import java.lang.ref.WeakReference

class ProOnBoardingRouter(var fragment: WeakReference<Fragment>) : ProOnboardingRoutable {
    override fun showFragment(subFragment: Fragment) {
        // The class's simple name serves as both the fragment tag and the back-stack entry name.
        fragment.get()?.fragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
            ?.replace(R.id.base_fragment, subFragment, subFragment.javaClass.simpleName)
            ?.addToBackStack(subFragment.javaClass.simpleName)?.commit()
    }

    override fun showWebView(url: String?) {
        if(url == null) return
        fragment.get()?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
