package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

/**
 * Results of the onboarding interactor, turned into what the onboarding screens display.
 */
interface OnBoardingPresentable {
    fun presentFetchedStatus(response: OnBoardingStatus?)
    fun presentFetchedStatus(error: DataError?)
    fun presentFetchedServices(response: List<RegionalServiceType>?)
    fun presentFetchedServices(error: DataError?)
}
