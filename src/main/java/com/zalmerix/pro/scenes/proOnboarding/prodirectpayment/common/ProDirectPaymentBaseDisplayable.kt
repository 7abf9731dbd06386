/*
 * View contract for direct payment screens: hide the loader, show an error string, go to status.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ProDirectPaymentBaseDisplayable: AppDisplayable {
    fun hideLoader()
    fun goToStatusPage()
    fun showErrorDialog(error: String)
}
