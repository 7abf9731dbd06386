package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.common.localizedDescription
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentBaseDisplayable
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentBasePresentable
import java.lang.ref.WeakReference

/**
 * [com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentBasePresentable] implementation used by direct payment screen
 * asks the displayable to display data
 */
class ProDirectPaymentBasePresenter(fragment: WeakReference<ProDirectPaymentBaseDisplayable>): ProDirectPaymentBasePresentable {

    /**
     * Held weakly so the presenter does not keep the fragment alive. Every call does nothing once
     * it is collected.
     */
    private val fragment: WeakReference<ProDirectPaymentBaseDisplayable>? = fragment

    /**
     * Hide Loader through the displayable
     */
    override fun hideLoader() {
        this.fragment?.get()?.hideLoader()
    }

    /**
     * Display error on failed save of bank details through the displayable
     */
    override fun presentSaveDirectPaymentFailed(error: DataError) {
        // The prefix is a fixed English string, and only the error part comes from
        // localizedDescription.
        this.fragment?.get()?.showErrorDialog("Save Payment failed: ${error.localizedDescription()}")
    }


    /**
     * Go to Status Page on successful save of bank details
     */
    override fun goToStatusPage() {
        this.fragment?.get()?.goToStatusPage()
    }
}
