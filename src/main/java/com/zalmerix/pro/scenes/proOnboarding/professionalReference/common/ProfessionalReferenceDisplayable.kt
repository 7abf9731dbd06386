package com.zalmerix.pro.scenes.proOnboarding.professionalReference.common

import com.zalmerix.jiffypro.sources.proonboard.models.SaveProfessionalReferenceViewModel
import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ProfessionalReferenceDisplayable: AppDisplayable {
  /**
   * Receives text already built by the presenter, including its prefix.
   */
  fun showErrorMsg(error: String)
  fun hideLoader()
  fun goToStatusPage()
  /**
   * Receives the whole list of reference view models at once, or null when there is none.
   */
  fun updateProReferenceViewModel(saveProfessionalReferenceViewModelList: List<SaveProfessionalReferenceViewModel>?)
}
