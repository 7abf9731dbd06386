/*
 * Derives onboarding progress from an OnBoardingStatus. Small predicates each test one section:
 * company, services, insurance, references, payment token and Lessonly completion.
 * currentPercentage sums weighted points for the sections that pass, and currentStep counts them.
 */
package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceViewModel
import com.zalmerix.jiffypro.sources.stores.onboarding.models.Lessonly
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingCompany
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus

object ProOnBoardingUtils {

    fun hasPaymentInfo(company: OnBoardingCompany?) = company?.stripe_account_token?.isNotEmpty() ?: false

    fun hasLessonly(lessonly: Lessonly?) = lessonly?.completed ?: false

    fun hasCompany(company: OnBoardingCompany?) = company != null

    /**
     * With a company, counts its service_ids plus service_details; without one, counts only
     * service_details. service_details must be non-null either way, or !! throws.
     */
    fun hasServices(status: OnBoardingStatus?) = if(status?.company != null) (status.company!!.service_ids.size + status.service_details!!.size) > 0 else status?.service_details!!.isNotEmpty()

    fun hasInsurance(insurance: ProInsuranceViewModel?) = insurance != null

    fun hasReferences(referencesSize: Int) = referencesSize > 0

    /**
     * Weights total 100: company, payment and Lessonly give 25 each, services and insurance 8,
     * references 9. For example, a company with a token and nothing else gives 50. references must
     * be non-null.
     */
    fun currentPercentage(status: OnBoardingStatus): Int {
        var percent = 0
        if(hasCompany(status.company)) percent += 25
        if(hasServices(status)) percent += 8
        if(hasInsurance(status.insurance)) percent += 8
        if(hasReferences(status.references!!.size)) percent += 9
        if(hasPaymentInfo(status.company)) percent += 25
        if(hasLessonly(status.lessonly)) percent += 25
        return percent
    }

    /**
     * Counts passing sections, 0 to 6, using the same checks as currentPercentage.
     */
    fun currentStep(status: OnBoardingStatus): Int {
        var step = 0
        if(hasCompany(status.company)) step ++
        if(hasServices(status)) step ++
        if(hasInsurance(status.insurance)) step ++
        if(hasReferences(status.references!!.size)) step ++
        if(hasPaymentInfo(status.company)) step ++
        if(hasLessonly(status.lessonly)) step ++
        return step
    }

}
