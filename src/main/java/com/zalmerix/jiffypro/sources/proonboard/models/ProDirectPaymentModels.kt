/*
 * Save request wrapping the direct-payment form data, plus an empty response type.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

sealed class ProDirectPaymentModels {
    class SaveDirectPaymentRequest(var proDirectPaymentViewModel: ProDirectPaymentViewModel) : ProDirectPaymentModels()
    class Response: ProDirectPaymentModels()
}
