package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common

import com.zalmerix.jiffypro.sources.proonboard.models.StripeTokenRequest

interface ProDirectPaymentDelegate {
    /**
     * Shared data and navigation for the direct payment pages. Every value may be null, and
     * userRegion is the only one set from outside.
     */
    fun getFirstName(): String?
    fun getLastName(): String?
    fun getDob(): String?
    fun getSin(): String?
    fun getBusinessNumberString(): String?
    fun getReferenceNumberString(): String?
    fun getLine1(): String?
    fun getLine2(): String?
    fun getCity(): String?
    fun getSubRegion(): String?
    fun getUserRegion(): String?
    fun setUserRegion(country: String)
    fun getPostalCode(): String?

    fun updateProgressBar(percentage: Int)

    fun updateDirectPaymentAddressViewModel(line1: String, line2: String?, city: String, subregion: String, region: String, postalCode: String?)

    /**
     * businessNumber and referenceNumber may be null; the name, date of birth and sin may not.
     */
    fun updateDirectPaymentAcctInfo(firstName: String, lastName: String, dob: String, sin: String, businessNumber: String?, referenceNumber: String?)

    fun clearProDirectPaymentViewModel()

    fun showLoadingSpinner(loadingMessage: String)

    fun goToAddressPage()

    fun goToAccountInfoPage()

    fun goToBankingInfoPage()

    fun dismissPaymentPage()

    fun sendBankingInfo(stripeTokenRequest: StripeTokenRequest)

    fun dismissCurrentPage()

    fun displayLeaveWarning()
    }
