/*
 * Router for the insurance scene. It holds its fragment weakly and adds nothing beyond the
 * fragment property that ProInsuranceRoutable requires.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance

import androidx.fragment.app.Fragment

import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsuranceRoutable

import java.lang.ref.WeakReference

class ProProInsuranceRouter(
    override var fragment: WeakReference<Fragment>
) : ProInsuranceRoutable
