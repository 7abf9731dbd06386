/*
 * Gathers onboarding progress from JSON: company, learning platform, insurance, service details
 * and references, each read by Gson from the key in its SerializedName.
 */
package com.zalmerix.jiffypro.sources.stores.onboarding.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceViewModel
import com.zalmerix.jiffypro.sources.proonboard.models.SaveProfessionalReferenceViewModel

/**
 * Every field is nullable, so a section missing from the JSON stays null.
 */
data class OnBoardingStatus(
        @SerializedName("company") var company: OnBoardingCompany?,
        @SerializedName("learning_platform") var lessonly: Lessonly?,
        @SerializedName("insurance") var insurance: ProInsuranceViewModel?,
        @SerializedName("service_details") var service_details: List<ServiceDetail>?,
        @SerializedName("references") var references: List<SaveProfessionalReferenceViewModel>?
)
