/*
 * Groups the request, response and view-state classes for onboarding under one sealed parent, so a
 * when over OnBoardingModels can match every subtype. A company-creation request carries address
 * fields and terms consent, and its response wraps a CompanyType. Each service row is a view model
 * with mutable checked, detail and licence fields, and a selection is sent as a list of
 * ServiceRequestObject.
 */
package com.zalmerix.jiffypro.sources.stores.onboarding.models

import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType

sealed class OnBoardingModels {

    /**
     * Create Company stuff
     */

    class CreateCompanyRequest(
        val termsAccepted: Boolean = false,
        val longitude: String? = null,
        val latitude: String? = null,
        val postalCode: String,
        val country: String,
        val subRegion: String,
        val city: String,
        val line2: String? = null,
        val line1: String,
        val streetNumber: String,
        val acquisitionSource: String? = null,
        val companyWebsite: String? = null,
        val companyName: String
    ) : OnBoardingModels()

    /**
     * Wraps the created company as a CompanyType, not as the OnBoardingCompany Gson model.
     */
    class CreateCompanyResponse(
        val company: CompanyType
    ) : OnBoardingModels()

    /**
     * This class does not extend OnBoardingModels, so it stays out of exhaustive when checks.
     * Every field is nullable, and its coordinates are Double, unlike the String coordinates in
     * CreateCompanyRequest.
     */
    class CompanyAddressModel(
        val line1: String?,
        val streetNumber: String?,
        val streetRoute: String?,
        val city: String?,
        val subRegion: String?,
        val country: String?,
        val postalCode: String?,
        val latitude: Double?,
        val longitude: Double?
    )

    /**
     * OnBoarding Services Request
     */
    class OnBoardingServicesRequest(
        val servicesList: List<ServiceRequestObject>
    ) : OnBoardingModels()

    /**
     * Both optional fields default to null, so ServiceRequestObject(3) builds a request carrying
     * only serviceID 3.
     */
    class ServiceRequestObject(
        val serviceID: Int,
        val serviceDetailID: Int? = null,
        val licenceNumber: String? = null
    ) : OnBoardingModels()

    /**
     * Onboarding Services ViewModel
     */

    class OnboardingServiceViewmodel(
        val id: Int,
        var detailID: Int? = null,
        val title: String,
        val iconURL: String,
        var licenceRequired: Boolean = false,
        var licenceText: String = "",
        var checked: Boolean = false
    ) : OnBoardingModels()
}
