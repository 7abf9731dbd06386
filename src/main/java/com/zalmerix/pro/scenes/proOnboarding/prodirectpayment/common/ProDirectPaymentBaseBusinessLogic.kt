/*
 * Business-logic contract for direct payment, uploading the save request together with a Stripe
 * token request in a single call.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common

import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentModels
import com.zalmerix.jiffypro.sources.proonboard.models.StripeTokenRequest

interface ProDirectPaymentBaseBusinessLogic {
    fun uploadDirectPayment(request: ProDirectPaymentModels.SaveDirectPaymentRequest, stripeTokenRequest: StripeTokenRequest)
}
