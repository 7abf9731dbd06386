/*
 * Routing contract for the insurance scene. It declares nothing beyond AppRoutable.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance.common

import com.zalmerix.pro.common.routers.AppRoutable

interface ProInsuranceRoutable: AppRoutable
