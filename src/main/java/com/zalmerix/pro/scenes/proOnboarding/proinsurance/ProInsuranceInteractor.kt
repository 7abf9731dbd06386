/*
 * Saves an insurance request through the onboarding worker and turns the callback into presenter
 * calls. The loader is hidden first in every case. After that, a successful save moves to the
 * status page, and a failed save presents the error.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.proonboard.ProOnboardWorkerType
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceModels
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsuranceBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsurancePresentable

class ProInsuranceInteractor(
    private val presenter: ProInsurancePresentable,
    private val proOnboardWorker : ProOnboardWorkerType
)  : ProInsuranceBusinessLogic{
    override fun uploadInsurance(request: ProInsuranceModels.SaveProInsuranceRequest) {
        proOnboardWorker.saveInsurance(request) { success, _, error ->
            presenter.hideLoader()
            if (success) {
                presenter.goToStatusPage()
            } else {
                // A failed save can report a null error, so it is replaced with
                // DataError.UnknownReason(null). This keeps the presenter's non-null parameter
                // satisfied.
                presenter.presentSaveInsuranceFailed(error ?: DataError.UnknownReason(null))
            }
        }
    }
}
