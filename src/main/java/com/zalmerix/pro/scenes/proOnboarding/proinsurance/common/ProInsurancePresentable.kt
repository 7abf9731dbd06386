/*
 * Outcomes that the interactor reports after a save attempt. ProInsurancePresenter forwards each
 * one to the view.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ProInsurancePresentable {
    fun hideLoader()
    fun presentSaveInsuranceFailed(error: DataError)
    fun goToStatusPage()
}
