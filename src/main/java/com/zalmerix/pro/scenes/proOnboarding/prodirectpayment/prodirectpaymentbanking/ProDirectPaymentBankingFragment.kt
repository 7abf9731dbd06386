/*
 * Collects a provider's bank account details during pro onboarding and hands them to a payment
 * delegate as a StripeTokenRequest. onViewCreated runs setupUI, which reads the user's region into
 * countryCode and shows either the Canadian or the US account layout. loadListeners then attaches
 * masks, the back and save buttons, and focus listeners that swap the cheque picture. On save,
 * validateBankingInputs checks the fields of the active layout, and only if all are filled is a
 * request built and passed to the delegate. countryCode is the shared state that every later step
 * branches on.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentbanking

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zalmerix.jiffypro.sources.proonboard.models.StripeTokenRequest
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentDelegate
import java.lang.ref.WeakReference
import java.util.Locale

class ProDirectPaymentBankingFragment : BaseFragment() {

    companion object {
        /**
         * The delegate is set straight on the new instance's field rather than passed through an
         * arguments bundle.
         */
        fun newInstance(delegate: WeakReference<ProDirectPaymentDelegate>): ProDirectPaymentBankingFragment {
            val fragment = ProDirectPaymentBankingFragment()
            fragment.delegate = delegate
            return fragment
        }
    }

    /**
     * Held weakly, so each use goes through get() and safe calls; if the delegate has been
     * collected, progress, region, navigation and saving calls are all skipped.
     */
    var delegate: WeakReference<ProDirectPaymentDelegate>? = null
    /**
     * Starts as "CA" and is overwritten in setupUI; later code compares it only with "CA" and
     * "US".
     */
    private var countryCode = "CA"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_onboard_directpayment_banking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI resolves countryCode, which loadListeners needs to pick the right fields
        setupUI()
        loadListeners()
    }

    /**
     * Needs the fragment's view to exist, since every lookup uses view!!; it is called only from
     * onViewCreated.
     */
    private fun setupUI() {
        view!!.findViewById<TextView>(R.id.banking_info_terms).movementMethod =
            LinkMovementMethod.getInstance()
        view!!.findViewById<TextView>(R.id.banking_info_terms)
            .text = Html.fromHtml(getString(R.string.onboard_payment_banking_info_terms))
        // Reports this page's step to the delegate's progress bar as the value 66.
        delegate?.get()?.updateProgressBar(66)
        // Falls back to "CA" when the delegate is gone or returns null for the region.
        countryCode = delegate?.get()?.getUserRegion() ?: "CA"
        // The hidden layout is set INVISIBLE, not gone, so it still takes up its space; for a
        // region other than CA or US, neither layout's visibility or the cheque image is changed
        // here.
        if (countryCode == "CA") {
            view!!.findViewById<View>(R.id.us_acc_no_layout).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.canada_acc_no_layout).setVisible(true)
            view!!.findViewById<ImageView>(R.id.banking_cheque_img).setImageDrawable(
                resources.getDrawable(R.drawable.can_cheque_default)
            )
        } else if (countryCode == "US") {
            view!!.findViewById<View>(R.id.us_acc_no_layout).setVisible(true)
            view!!.findViewById<View>(R.id.canada_acc_no_layout).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.banking_cheque_img).setImageDrawable(
                resources.getDrawable(R.drawable.us_cheque_default)
            )
        }

        hideTabs()
    }

    /**
     * Masks go on both layouts whatever the region; the mask strings have 5 transit, 3 institution
     * and 12 account placeholders for Canada, and 9 routing and 12 account placeholders for the
     * US.
     */
    private fun loadListeners() {
        view!!.findViewById<View>(R.id.canada_acc_no_layout)
            .findViewById<OnboardFormEditText>(R.id.transit_no_edittext)
            .addMaskTextWatcher("#####")
        view!!.findViewById<View>(R.id.canada_acc_no_layout)
            .findViewById<OnboardFormEditText>(R.id.instution_no_edittext)
            .addMaskTextWatcher("###")
        view!!.findViewById<View>(R.id.canada_acc_no_layout)
            .findViewById<OnboardFormEditText>(R.id.account_no_edittext)
            .addMaskTextWatcher("############")
        view!!.findViewById<View>(R.id.us_acc_no_layout)
            .findViewById<OnboardFormEditText>(R.id.us_routing_no_edittext)
            .addMaskTextWatcher("#########")
        view!!.findViewById<View>(R.id.us_acc_no_layout)
            .findViewById<OnboardFormEditText>(R.id.us_account_no_edittext)
            .addMaskTextWatcher("############")

        // The back button is looked up inside the base container, and tapping it asks the delegate
        // to close this page.
        view!!.findViewById<View>(R.id.onboard_directpayment_banking_base)
            .findViewById<Button>(R.id.onboard_pro_direct_payment_back_button).setOnSingleClickListener {
                delegate?.get()?.dismissCurrentPage()
            }

        // Nothing is sent unless validation passes; validation also shows the field errors and
        // scrolls to them.
        view!!.findViewById<View>(R.id.onboard_pro_direct_payment_banking_save_button).setOnSingleClickListener {
            if (validateBankingInputs()) {
                var accountNumber = ""
                var routingNumber = ""
                // Any region other than "CA" gets "usd".
                val currency = if (countryCode == "CA") "cad" else "usd"
                // The spinner is shown before the request is built; nothing in this fragment hides
                // it again.
                delegate?.get()?.showLoadingSpinner("Saving Banking Info")

                if (countryCode == "CA") {
                    accountNumber = view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.account_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.toString()
                    // The Canadian routing number is the transit number followed by the
                    // institution number, e.g. transit "12345" and institution "678" give
                    // "12345678".
                    routingNumber = view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.transit_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.toString() +
                            view!!.findViewById<View>(R.id.canada_acc_no_layout)
                                .findViewById<OnboardFormEditText>(R.id.instution_no_edittext)
                                .findViewById<EditText>(R.id.form_edittext).text.toString()
                } else if (countryCode == "US") {
                    // US values are read as typed from the separate routing and account fields.
                    accountNumber = view!!.findViewById<View>(R.id.us_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.us_account_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.toString()
                    routingNumber = view!!.findViewById<View>(R.id.us_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.us_routing_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.toString()
                }

                // The country is lowercased with Locale.ROOT, so "CA" becomes "ca" no matter what
                // the device locale is.
                val request = StripeTokenRequest(accountNumber, countryCode.lowercase(Locale.ROOT), currency, routingNumber)

                delegate?.get()?.sendBankingInfo(request)
            }
        }

        // Focus listeners are added only for the active region's fields; each one shows a cheque
        // picture that highlights the number being typed.
        if (countryCode == "CA") {
            view!!.findViewById<View>(R.id.canada_acc_no_layout)
                .findViewById<OnboardFormEditText>(R.id.transit_no_edittext)
                .findViewById<EditText>(R.id.form_edittext)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) view!!.findViewById<ImageView>(R.id.banking_cheque_img).setImageDrawable(
                        resources.getDrawable(R.drawable.can_cheque_transitno)
                    )
                }
            view!!.findViewById<View>(R.id.canada_acc_no_layout)
                .findViewById<OnboardFormEditText>(R.id.instution_no_edittext)
                .findViewById<EditText>(R.id.form_edittext)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) view!!.findViewById<ImageView>(R.id.banking_cheque_img).setImageDrawable(
                        resources.getDrawable(R.drawable.can_cheque_institutionno)
                    )
                }
            view!!.findViewById<View>(R.id.canada_acc_no_layout)
                .findViewById<OnboardFormEditText>(R.id.account_no_edittext)
                .findViewById<EditText>(R.id.form_edittext)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) view!!.findViewById<ImageView>(R.id.banking_cheque_img).setImageDrawable(
                        resources.getDrawable(R.drawable.can_cheque_accountno)
                    )
                }
        } else if (countryCode == "US") {
            view!!.findViewById<View>(R.id.us_acc_no_layout)
                .findViewById<OnboardFormEditText>(R.id.us_routing_no_edittext)
                .findViewById<EditText>(R.id.form_edittext)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) view!!.findViewById<ImageView>(R.id.banking_cheque_img).setImageDrawable(
                        resources.getDrawable(R.drawable.us_checque_routingno)
                    )
                }
            view!!.findViewById<View>(R.id.us_acc_no_layout)
                .findViewById<OnboardFormEditText>(R.id.us_account_no_edittext)
                .findViewById<EditText>(R.id.form_edittext)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) view!!.findViewById<ImageView>(R.id.banking_cheque_img).setImageDrawable(
                        resources.getDrawable(R.drawable.us_cheque_accountno)
                    )
                }
        }
    }

    /**
     * Returns true only when every required field of the active region has text that is not blank;
     * only blankness is checked here. When the region is neither CA nor US, no branch runs and
     * this returns true.
     */
    private fun validateBankingInputs(): Boolean {
        var firstInvalid: View? = null
        // Each check runs with no early return, so all the empty fields show their errors at once.
        when (countryCode) {
            "CA" -> {
                if (view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.account_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.isBlank()) {
                    view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.account_no_edittext)
                        .showError(getString(R.string.validation_error_required_field))
                    // Every Canadian field lives in the same layout, so firstInvalid ends up as
                    // that layout whichever fields are empty.
                    firstInvalid = view!!.findViewById(R.id.canada_acc_no_layout)
                }
                if (view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.transit_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.isBlank()) {
                    view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.transit_no_edittext)
                        .showError(getString(R.string.validation_error_required_field))
                    firstInvalid = view!!.findViewById(R.id.canada_acc_no_layout)
                }
                if (view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.instution_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.isBlank()) {
                    view!!.findViewById<View>(R.id.canada_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.instution_no_edittext)
                        .showError(getString(R.string.validation_error_required_field))
                    firstInvalid = view!!.findViewById(R.id.canada_acc_no_layout)
                }
            }

            "US" -> {
                if (view!!.findViewById<View>(R.id.us_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.us_account_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.isBlank()) {
                    view!!.findViewById<View>(R.id.us_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.us_account_no_edittext)
                        .showError(getString(R.string.validation_error_required_field))
                    // Likewise, any empty US field points firstInvalid at the US layout.
                    firstInvalid = view!!.findViewById(R.id.us_acc_no_layout)
                }
                if (view!!.findViewById<View>(R.id.us_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.us_routing_no_edittext)
                        .findViewById<EditText>(R.id.form_edittext).text.isBlank()) {
                    view!!.findViewById<View>(R.id.us_acc_no_layout)
                        .findViewById<OnboardFormEditText>(R.id.us_routing_no_edittext)
                        .showError(getString(R.string.validation_error_required_field))
                    firstInvalid = view!!.findViewById(R.id.us_acc_no_layout)
                }
            }
        }

        if (firstInvalid != null) {
            // Animates the scroll view's scrollY property over 200 ms to the invalid layout's y
            // position, bringing the error into view.
            val scrollAnimator = ObjectAnimator.ofInt(view!!.findViewById(R.id.pro_direct_payment_banking_scroll_view), "scrollY", firstInvalid.y.toInt())
            scrollAnimator.duration = 200
            scrollAnimator.start()
        }
        // A null firstInvalid means no field was marked.
        return firstInvalid == null
    }
}
