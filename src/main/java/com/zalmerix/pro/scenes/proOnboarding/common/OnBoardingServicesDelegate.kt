package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels

/**
 * Fetches the services a pro can pick, saves the picked ones and gives the ids saved before.
 */
interface OnBoardingServicesDelegate {
    fun fetchServices()
    fun saveServices(request: OnBoardingModels.OnBoardingServicesRequest)
    fun getServiceSelected(): List<Int>?
}
