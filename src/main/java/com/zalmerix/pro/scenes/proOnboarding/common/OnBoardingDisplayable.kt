package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus

/**
 * Onboarding screens the presenter reports to: the fetched status, the available services, and
 * the region refresh.
 */
interface OnBoardingDisplayable {
    fun displayFetchedStatus(response: OnBoardingStatus?)
    fun displayFetchedStatus(error: DataError?)
    fun displayFetchedServices(services: List<OnBoardingModels.OnboardingServiceViewmodel>)
    fun displayFetchedServices(error: DataError?)
    fun updateChildFragmentUserRegion(regionId: Int?)
}
