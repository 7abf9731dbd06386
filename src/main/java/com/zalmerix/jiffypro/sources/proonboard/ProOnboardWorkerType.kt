/*
 * Contract for the onboarding backend calls: saving insurance, a professional reference, services
 * and direct-payment details, creating a company, and fetching onboarding status. Every method
 * reports through a completion callback taking a success flag, an optional payload and an optional
 * DataError, so callers must check the flag and error rather than rely on the payload alone.
 */
package com.zalmerix.jiffypro.sources.proonboard

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProfessionalReferenceModels
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus

interface ProOnboardWorkerType {
    /**
     * A Void? payload can only ever be null, so for these saves the Boolean and the error carry
     * the whole outcome.
     */
    fun saveInsurance(request : ProInsuranceModels.SaveProInsuranceRequest, completion: (Boolean, Void?, DataError?) -> Unit)
    fun saveReference(request: ProfessionalReferenceModels.SaveProfessionalReferenceRequest, completion: (Boolean, Void?, DataError?) -> Unit)
    fun createCompany(request: OnBoardingModels.CreateCompanyRequest, completion: (Boolean, CompanyType?, DataError?) -> Unit)
    fun saveServices(request: OnBoardingModels.OnBoardingServicesRequest, completion: (Boolean, Void?, DataError?) -> Unit)
    fun saveDirectPayment(request : ProDirectPaymentModels.SaveDirectPaymentRequest, completion: (Boolean, Void?, DataError?) -> Unit)
    fun fetchOnBoardingStatus(completion: (Boolean, OnBoardingStatus?, DataError?) -> Unit)
}
