/*
 * Presenter contract for the reference upload: hide the loader, report a DataError, go to status.
 */
package com.zalmerix.pro.scenes.proOnboarding.professionalReference.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ProfessionalReferencePresentable {
  fun hideLoader()
  fun presentSaveReferenceFailed(error: DataError)
  fun goToStatusPage()
}
