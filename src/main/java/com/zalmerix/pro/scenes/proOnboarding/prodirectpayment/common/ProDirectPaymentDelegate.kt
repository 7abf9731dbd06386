package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common

import com.zalmerix.jiffypro.sources.proonboard.models.StripeTokenRequest

interface ProDirectPaymentDelegate {
    /**
     * Shared data and navigation for the direct payment pages. Every field is nullable, and
     * userRegion is the only writable one.
     */
    val firstName: String?
    val lastName: String?
    val dob: String?
    val sin: String?
    val businessNumberString: String?
    val referenceNumberString: String?
    val line1: String?
    val line2: String?
    val city: String?
    val subRegion: String?
    var userRegion: String?
    val postalCode: String?

    fun updateProgressBar(percentage: Int)

    fun updateDirectPaymentAddressViewModel(line1: String, line2: String, city: String, subregion: String, region: String, postalCode: String)

    /**
     * sin, businessNumber and referenceNumber may be null; the name and date of birth may not.
     */
    fun updateDirectPaymentAcctInfo(firstName: String, lastName: String, dob: String, sin: String?, businessNumber: String?, referenceNumber: String?)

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
