/*
 * Contract with no members of its own that links the reference scene's router to the shared app
 * routing contract.
 */
package com.zalmerix.pro.scenes.proOnboarding.professionalReference.common

import com.zalmerix.pro.common.routers.AppRoutable

interface ProfessionalReferenceRoutable: AppRoutable
