package com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus

import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.ProDirectPaymentParentFragment

/**
 * Creates the direct payment fragment shown from the onboarding status screen.
 */
internal object DirectPaymentFragmentFactory : () -> ProDirectPaymentParentFragment {
    override fun invoke(): ProDirectPaymentParentFragment {
        // Each call builds a new fragment instance, so no state is shared between shows.
        return ProDirectPaymentParentFragment()
    }
}
