/*
 * Contract that the view calls to start an insurance upload. ProInsuranceInteractor implements it.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance.common

import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceModels

interface ProInsuranceBusinessLogic {

    fun uploadInsurance(request: ProInsuranceModels.SaveProInsuranceRequest)

}
