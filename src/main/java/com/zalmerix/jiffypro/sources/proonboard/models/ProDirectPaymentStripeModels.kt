/*
 * Request carrying the direct-payment form for Stripe tokenization, and a response holding the
 * token string.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

sealed class ProDirectPaymentStripeModels {
    class CreateStripeTokenRequest(var proDirectPaymentViewModel: ProDirectPaymentViewModel) : ProDirectPaymentStripeModels()
    class Response(val stripeToken: String): ProDirectPaymentStripeModels()
}
