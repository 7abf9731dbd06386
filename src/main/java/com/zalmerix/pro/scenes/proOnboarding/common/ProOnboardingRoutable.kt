/*
 * Lets onboarding screens show a child fragment or open a URL.
 */
package com.zalmerix.pro.scenes.proOnboarding.common

import androidx.fragment.app.Fragment

interface ProOnboardingRoutable {
    /**
     * shows sub fragment
     */
    fun showFragment(subFragment: Fragment)

    fun showWebView(url: String?)
}
