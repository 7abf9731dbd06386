/*
 * Uploads a professional reference through the injected onboarding worker and turns the callback's
 * outcome into presenter calls. On completion the loader is hidden first, then the presenter
 * either goes to the status page or presents the failure.
 */
package com.zalmerix.pro.scenes.proOnboarding.professionalReference

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.proonboard.ProOnboardWorkerType
import com.zalmerix.jiffypro.sources.proonboard.models.ProfessionalReferenceModels
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferenceBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferencePresentable

class ProfessionalReferenceInteractor(
  private val presenter: ProfessionalReferencePresentable,
  private val proOnboardWorker: ProOnboardWorkerType
): ProfessionalReferenceBusinessLogic {
  override fun uploadReference(request: ProfessionalReferenceModels.SaveProfessionalReferenceRequest) {
    proOnboardWorker.saveReference(request = request) { success, _, error ->
      presenter.hideLoader()
      if (success) {
        presenter.goToStatusPage()
      } else {
        // A failure that comes with no error object is reported as UnknownReason(null), so this
        // branch always hands the presenter a DataError.
        presenter.presentSaveReferenceFailed(error ?: DataError.UnknownReason(null))
      }
    }
  }
}
