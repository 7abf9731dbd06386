/*
 * Bank account number, routing number, country code and currency, without JSON key annotations.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

data class StripeTokenRequest(
    val accountNumber: String,
    val countryCode: String,
    val currency: String,
    val routingNumber: String
)
