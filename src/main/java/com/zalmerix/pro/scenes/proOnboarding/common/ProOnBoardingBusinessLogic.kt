/*
 * Declares what an onboarding screen can ask of its business layer: status and payload loading,
 * services, company creation, banking, insurance, references and logout. Methods with a completion
 * report a success flag, an optional value and an optional DataError.
 */
package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels

interface ProOnBoardingBusinessLogic {
    fun fetchOnBoardingStatus()
    /**
     * Void? carries no value, so callers learn the outcome only from the flag and the error.
     */
    fun refreshInitPayload(regionId: Int, completion: (Boolean, Void?, DataError?) -> Unit)
    fun isNotFirstTimeOnboarding(completion: (Boolean, Void?, DataError?) -> Unit)
    fun fetchCurrentProfessinalFirstName(completion: (Boolean, String?, DataError?) -> Unit)
    fun logout()

    // OnBoarding Services Stuff
    fun fetchAvailableServices()
    fun saveServices(request: OnBoardingModels.OnBoardingServicesRequest)

    // create company.
    fun fetchUserCountry(regionId: Int, completion: (Boolean, String?, DataError?) -> Unit)
    fun fetchUserCurrentCountry(completion: (Boolean, String?, DataError?) -> Unit)
    fun createCompany(request: OnBoardingModels.CreateCompanyRequest, completion: (Boolean, CompanyType?, DataError?) -> Unit)

    fun saveBankingInfo()
    fun saveInsurance()
    fun saveReferences()
}
