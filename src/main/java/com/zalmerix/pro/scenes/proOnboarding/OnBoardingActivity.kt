/*
 * Hosts onboarding in the base layout and shows the status fragment in its container when the
 * activity first starts.
 */
package com.zalmerix.pro.scenes.proOnboarding

import android.os.Bundle
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseActivity
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.OnBoardStatusFragment

class OnBoardingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
        supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
                ?.replace(R.id.base_fragment, OnBoardStatusFragment(), "OnBoardStatusFragment")
                ?.addToBackStack("OnBoardStatusFragment")?.commit()
        }
    }
}
