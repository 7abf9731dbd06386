package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceViewModel

/**
 * Gives the insurance step the insurance saved before and the pro's region.
 */
interface OnBoardingInsuranceDelegate {
    fun getProInsuranceViewModel(): ProInsuranceViewModel?
    fun getRegion(): String
}
