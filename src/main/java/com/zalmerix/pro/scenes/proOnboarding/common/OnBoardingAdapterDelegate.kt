package com.zalmerix.pro.scenes.proOnboarding.common

/**
 * Told by the services list how many services are checked.
 */
interface OnBoardingAdapterDelegate {
    fun updateServicesCounter(count: Int)
}
