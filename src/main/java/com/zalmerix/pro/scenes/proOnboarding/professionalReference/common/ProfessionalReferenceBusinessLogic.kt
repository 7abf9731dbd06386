/*
 * Business-logic contract with a single entry point that uploads a professional reference save
 * request.
 */
package com.zalmerix.pro.scenes.proOnboarding.professionalReference.common

import com.zalmerix.jiffypro.sources.proonboard.models.ProfessionalReferenceModels

interface ProfessionalReferenceBusinessLogic {
  fun uploadReference(request: ProfessionalReferenceModels.SaveProfessionalReferenceRequest)
}
