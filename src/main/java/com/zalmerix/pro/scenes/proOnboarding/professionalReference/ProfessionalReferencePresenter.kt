/*
 * Forwards professional reference outcomes to the screen, which it holds only through a
 * WeakReference. Each method calls the screen if it is still reachable; once the screen has been
 * garbage collected, the call does nothing.
 */
package com.zalmerix.pro.scenes.proOnboarding.professionalReference

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.common.localizedDescription
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferenceDisplayable
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferencePresentable

import java.lang.ref.WeakReference

class ProfessionalReferencePresenter(
  private val fragment: WeakReference<ProfessionalReferenceDisplayable>
): ProfessionalReferencePresentable {
  override fun hideLoader() {
    fragment?.get()?.hideLoader()
  }

  override fun presentSaveReferenceFailed(error: DataError) {
    // The message is a fixed prefix followed by the localized description of the DataError.
    fragment?.get()?.showErrorMsg("Save reference failed: ${localizedDescription(error)}")
  }

  override fun goToStatusPage() {
    fragment?.get()?.goToStatusPage()
  }
}
