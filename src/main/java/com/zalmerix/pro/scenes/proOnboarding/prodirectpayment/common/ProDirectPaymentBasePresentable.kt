/*
 * Presenter-side contract for direct payment; a failure arrives as a DataError rather than the
 * display string the view takes.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ProDirectPaymentBasePresentable {
    fun hideLoader()
    fun goToStatusPage()
    fun presentSaveDirectPaymentFailed(error: DataError)
}
