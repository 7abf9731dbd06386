package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels

/**
 * Receives the company the basics step submits.
 */
interface OnBoardingBasicsDelegate {
    fun createCompany(request: OnBoardingModels.CreateCompanyRequest)
}
