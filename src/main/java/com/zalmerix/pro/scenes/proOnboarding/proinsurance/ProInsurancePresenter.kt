/*
 * Forwards each presentable call to the insurance view, which is held through a weak reference. If
 * that view has already been collected, get() returns null and the call is dropped without any
 * effect.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsuranceDisplayable
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsurancePresentable

import java.lang.ref.WeakReference

class ProInsurancePresenter(
    private val fragment: WeakReference<ProInsuranceDisplayable>
) : ProInsurancePresentable {

    override fun hideLoader() {
        fragment?.get()?.hideLoader()
    }

    override fun presentSaveInsuranceFailed(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    override fun goToStatusPage() {
        fragment?.get()?.gotoStatusPage()
    }
}
