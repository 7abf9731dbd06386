/*
 * Saves direct-payment bank details in two steps. First, Stripe turns the account number, country
 * code, currency and routing number into a bank account token. Then that token's id is written
 * into the request's view model and the request goes through the onboarding worker. Results reach
 * the screen only through the presenter: success leads to the status page, and any failure hides
 * the loader and presents an error. A new Stripe client is built on each call from the context and
 * the API key read from constants.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment

import android.content.Context
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.preferences.getStripeAPIKey
import com.zalmerix.jiffypro.sources.proonboard.ProOnboardWorkerType
import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentModels
import com.zalmerix.jiffypro.sources.proonboard.models.StripeTokenRequest
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentBaseBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentBasePresentable
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Token

/**
 * Implementation of the [ProDirectPaymentBaseBusinessLogic] for the direct payment screen
 * @property presenter: ProDirectPaymentBasePresentable - reference to the presenter
 */
class ProDirectPaymentBaseInteractor(private val presenter: ProDirectPaymentBasePresentable, private val context: Context?, private val constants: ConstantsType, private val proOnboardWorker: ProOnboardWorkerType) : ProDirectPaymentBaseBusinessLogic {

    /**
     * Used to save banking details to the server
     * @param request: SaveDirectPaymentRequest contains the submitted directPaymentViewModel
     * @param stripeTokenRequest: StripeTokenRequest contains the basic model for stripe request token
     */
    override fun uploadDirectPayment(request: ProDirectPaymentModels.SaveDirectPaymentRequest, stripeTokenRequest: StripeTokenRequest) {
        // With no context no Stripe client can be built, so the call returns without notifying the
        // presenter; hideLoader is not called either.
        if (context == null) {
            return
        }

        //Create a token with given bank details
        val stripe = Stripe(context, getStripeAPIKey(constants))
        stripe.createBankAccountToken(
                BankAccount(stripeTokenRequest.accountNumber, stripeTokenRequest.countryCode, stripeTokenRequest.currency, stripeTokenRequest.routingNumber),
                object : TokenCallback {
                    override fun onSuccess(result: Token) {
                        // The token id has to be set before saveDirectPayment, since the request
                        // passed to the worker carries it.
                        request.proDirectPaymentViewModel.bankAccountToken = (result.id)
                        proOnboardWorker.saveDirectPayment(request) { isSuccess, _, err ->
                            presenter.hideLoader()
                            // The loader is hidden before branching, so both outcomes clear it. A
                            // null error on failure is replaced by UnknownReason.
                            if (isSuccess) {
                                presenter.goToStatusPage()
                            } else {
                                presenter.presentSaveDirectPaymentFailed(err ?: DataError.UnknownReason(null))
                            }
                        }
                    }

                    // Stripe's exception is not passed on, so the user only sees the generic
                    // UnknownReason error.
                    override fun onError(e: Exception) {
                        presenter.hideLoader()
                        presenter.presentSaveDirectPaymentFailed(DataError.UnknownReason(null))
                    }
                }
        )
    }
}
