/*
 * Router for the professional reference scene; it adds nothing beyond the weak Fragment reference
 * its routable contract requires.
 */
package com.zalmerix.pro.scenes.proOnboarding.professionalReference

import androidx.fragment.app.Fragment

import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferenceRoutable

import java.lang.ref.WeakReference

class ProfessionalReferenceRouter(
  override var fragment: WeakReference<Fragment>
): ProfessionalReferenceRoutable
