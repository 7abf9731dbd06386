/*
 * View operations that the presenter drives after an upload attempt, layered on AppDisplayable.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ProInsuranceDisplayable: AppDisplayable {
    fun hideLoader()
    fun gotoStatusPage()
    fun showErrorMsg(error: String)
}
