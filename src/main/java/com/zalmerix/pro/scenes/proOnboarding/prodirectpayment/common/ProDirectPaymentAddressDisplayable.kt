/*
 * Lets a screen set its postal code text watcher and hint for a region.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common

interface ProDirectPaymentAddressDisplayable {
    fun setupPostalCodeTextWatcherAndHint(region: String)
}
