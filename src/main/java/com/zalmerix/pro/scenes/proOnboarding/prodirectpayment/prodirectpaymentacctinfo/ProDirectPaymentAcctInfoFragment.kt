/*
 * Collects name, date of birth, social insurance or security number and business tax numbers for
 * the direct-payment onboarding step. The fields, labels and input masks change depending on
 * whether the region is "CA". onViewCreated runs setupData first, so userRegion is set before
 * loadListeners and setupAcctInfoUI branch on it. Fields are prefilled from the delegate and
 * validated when the save button is pressed. Valid values are then sent back through the delegate,
 * which is asked to open the banking page. The delegate is held weakly, so every call through it
 * is skipped once the referent is gone.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentacctinfo

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.toggleView
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentDelegate
import com.zalmerix.pro.scenes.showSignup.common.isMinDobReached
import com.zalmerix.pro.scenes.showSignup.common.isValidDob
import com.zalmerix.pro.scenes.showSignup.common.isValidSin
import com.zalmerix.pro.scenes.showSignup.common.isValidTax
import java.lang.ref.WeakReference

/**
 * Build it with newInstance so the delegate is set before onViewCreated reads it; with a null
 * delegate the region falls back to "CA" and prefill, save and navigation calls do nothing.
 */
class ProDirectPaymentAcctInfoFragment : BaseFragment(), HasDependencies {

    /**
     * The company choice shows the business-number field and the individual choice hides and
     * clears it; any other checked id is ignored.
     */
    private val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            R.id.companyBtn -> showTaxField()
            R.id.individualBtn -> hideTaxField()
        }
    }
    /**
     * Attached only in the "CA" branch of loadListeners, where the business-number mask has nine
     * slots and no separators, so a length of 9 means the number is complete.
     */
    private val businessNumberTextWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable) {
            // Example: typing the ninth digit of 123456789 makes the length 9 and moves focus to
            // the reference-number field, so the user can continue without tapping.
            if (editable.length == 9) {
                requireView().findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).requestFocus()
            }
        }
    }

    /**
     * Compared only against the exact string "CA"; any other value, including null, takes the
     * non-CA branches everywhere in this class.
     */
    private var userRegion: String? = null

    /**
     * Weak, so this fragment never keeps the delegate alive; each use goes through get() and
     * quietly yields null once it has been collected.
     */
    var delegate: WeakReference<ProDirectPaymentDelegate>? = null

    companion object {

        fun newInstance(delegate: WeakReference<ProDirectPaymentDelegate>?): ProDirectPaymentAcctInfoFragment {
            return ProDirectPaymentAcctInfoFragment().apply {
                this.delegate = delegate
            }
        }
    }

    /**
     * Every helper below looks up views with requireView(), so they must only run between
     * onViewCreated and the destruction of this view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_onboard_directpayment_acctinfo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: loadListeners and setupAcctInfoUI both read userRegion to pick masks,
        // labels and visibility.
        setupData()
        loadListeners()
        setupAcctInfoUI()
    }

    private fun setupData() {
        // Falls back to "CA" both when the delegate is gone and when it returns null.
        userRegion = delegate?.get()?.getUserRegion() ?: "CA"
    }

    private fun setupAcctInfoUI() {
        hideTabs()
        delegate?.get()?.updateProgressBar(33)
        setEditTextWidth()
        setupRadioBtnVisibility()
        setupHintTooltipText()
        setupTextDisplay()
        setupReferenceNumberVisibility()
    }

    /**
     * The reference number and its label are shown only for "CA"; elsewhere they are GONE, and
     * validation skips them there too.
     */
    private fun setupReferenceNumberVisibility() {
        val rootView = requireView()
        if (userRegion == "CA") {
            rootView.findViewById<TextView>(R.id.onboard_pro_direct_payment_acctinfo_tax_rt).visibility = View.VISIBLE
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.onboard_pro_direct_payment_acctinfo_tax_rt).visibility = View.GONE
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).visibility = View.GONE
        }
    }

    private fun setEditTextWidth() {
        val rootView = requireView()
        // Applied in every region, even where the reference-number field is later hidden.
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).setEditTextWidth(80)
    }

    /**
     * In "CA" the whole radio group is hidden, so the user cannot change the company choice there.
     * Business-number validation still reads companyBtn's checked state in every region.
     */
    private fun setupRadioBtnVisibility() {
        val rootView = requireView()
        if (userRegion == "CA") {
            rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_radio_btns).visibility = View.GONE
        } else {
            rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_radio_btns).visibility = View.VISIBLE
        }
    }

    private fun setupHintTooltipText() {
        val rootView = requireView()
        val generalTooltipView = rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_header_tooltip)
        generalTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_textview).text = getString(R.string.onboard_payment_why_is_jiffy_asking)
        generalTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).text = getString(R.string.onboard_payment_why_is_jiffy_asking_tooltip_text)

        val sinTooltipView = rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_sin_tooltip)
        val taxTooltipView = rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_hst_tooltip)
        // LinkMovementMethod makes links inside the details text tappable; without it, links
        // rendered from HTML would show but not respond.
        sinTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).movementMethod = LinkMovementMethod.getInstance()
        taxTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).movementMethod = LinkMovementMethod.getInstance()

        if (userRegion == "CA") {
            sinTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_textview).text = getString(R.string.onboard_payment_why_jiffy_need_sin)
            sinTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).text = getString(R.string.onboard_payment_why_jiffy_need_sin_tooltip_text)
            taxTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_textview).text = getString(R.string.onboard_payment_why_jiffy_need_tax)
            // Only the tax tooltip text is parsed with Html.fromHtml, so markup in that string
            // renders as formatted text and links rather than raw tags.
            taxTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).text = Html.fromHtml(getString(R.string.onboard_payment_why_jiffy_need_tax_tooltip_text))
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext).setHintText(getString(R.string.onboard_payment_social_insurance_number_placeholder))
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).setHintText(getString(R.string.onboard_payment_business_number_placeholder))
            // The reference-number hint is set only here because that field is hidden outside
            // "CA".
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).setHintText(getString(R.string.onboard_payment_reference_number_placeholder))
        } else {
            // Outside "CA" the SIN and HST labels are replaced with social security and EIN
            // wording; in "CA" they keep whatever the layout defines.
            rootView.findViewById<TextView>(R.id.onboard_pro_direct_payment_acctinfo_sin_textview).text = getString(R.string.onboard_payment_social_security_number)
            sinTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_textview).text = getString(R.string.onboard_payment_why_jiffy_need_sin_us)
            sinTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).text = getString(R.string.onboard_payment_why_jiffy_need_sin_tooltip_text_us)
            rootView.findViewById<TextView>(R.id.onboard_pro_direct_payment_acctinfo_hst_textview).text = getString(R.string.onboard_payment_EIN_number)
            taxTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_textview).text = getString(R.string.onboard_payment_why_jiffy_need_tax_us)
            taxTooltipView.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).text = Html.fromHtml(getString(R.string.onboard_payment_why_jiffy_need_tax_tooltip_text_us))
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext).setHintText(getString(R.string.onboard_payment_social_security_number_placeholder))
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).setHintText(getString(R.string.onboard_payment_EIN_number_placeholder))
        }
    }

    /**
     * Prefills every field from the delegate's stored values, so returning to this page shows what
     * was saved before. If the delegate is gone, each setText receives null.
     */
    private fun setupTextDisplay() {
        val rootView = requireView()
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_firstname_edittext).setText(delegate?.get()?.getFirstName())
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_lastname_edittext).setText(delegate?.get()?.getLastName())
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_dob_edittext).setText(delegate?.get()?.getDob())
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext).setText(delegate?.get()?.getSin())
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).setText(delegate?.get()?.getBusinessNumberString())
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).setText(delegate?.get()?.getReferenceNumberString())
    }

    private fun loadListeners() {
        val rootView = requireView()
        // Passes -18, matching the 18 that validation gives to isMinDobReached.
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_dob_edittext).setYearInCalendarPicker(-18)
        // The RadioGroup is looked up inside the radio-button container view, not directly on the
        // root.
        rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_radio_btns).
        findViewById<RadioGroup>(R.id.radioBtnGroup).setOnCheckedChangeListener(onCheckedChangeListener)
        setTooltipClickListeners()

        // The back button is nested inside the base container and is looked up through it.
        rootView.findViewById<View>(R.id.onboard_directpayment_acctinfo_base).findViewById<Button>(R.id.onboard_pro_direct_payment_back_button).setOnSingleClickListener { onBackPressed() }
        rootView.findViewById<View>(R.id.onboard_pro_insurance_save_button).setOnSingleClickListener { goToBankInfoPage() }
        // The masks differ by region. "CA" uses three groups of three for the SIN, nine plain
        // slots for the business number and four for the reference number. Other regions use
        // "###-##-####" and "##-#######", the social security and EIN layouts.
        if (userRegion == "CA") {
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext).addMaskTextWatcher("### ### ###")
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).addMaskTextWatcher("#########")
            // The auto-advance watcher is added only here, since the reference-number field it
            // focuses is visible only in "CA".
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).addTextWatcher(businessNumberTextWatcher)
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).addMaskTextWatcher("####")
        } else {
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext).addMaskTextWatcher("###-##-####")
            rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).addMaskTextWatcher("##-#######")
        }
    }

    /**
     * Each tooltip container toggles its own details, so expanding one leaves the others
     * unchanged.
     */
    private fun setTooltipClickListeners() {
        val rootView = requireView()
        val generalTooltipView = rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_header_tooltip)
        generalTooltipView.setOnSingleClickListener { toggleToolTipText(generalTooltipView) }
        val sinTooltipView = rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_sin_tooltip)
        sinTooltipView.setOnSingleClickListener { toggleToolTipText(sinTooltipView) }
        val taxTooltipView = rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_hst_tooltip)
        taxTooltipView.setOnSingleClickListener { toggleToolTipText(taxTooltipView) }
    }

    /**
     * Order matters: nothing is saved unless every field validates, and the delegate receives the
     * data before it is asked to navigate.
     */
    private fun goToBankInfoPage() {
        if (!validateDirectPaymentAcctInfoInputs())
            return

        updateDirectPaymentAcctInfo()
        delegate?.get()?.goToBankingInfoPage()
    }

    /**
     * Every field is checked with no early return, so all errors show at once. Fields are checked
     * from the bottom of the form up, so the last assignment to focusedView is the topmost invalid
     * field. Example: if both the SIN and the first name are empty, both show errors, but
     * focusedView ends as the first-name field and the scroll targets it.
     */
    private fun validateDirectPaymentAcctInfoInputs(): Boolean {
        val rootView = requireView()
        var focusedView: View? = null

        val businessNumberReferenceEditText = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext)
        // The reference number is required only in "CA", and it is checked with the same
        // isValidTax rule as the business number.
        if (businessNumberReferenceEditText.text.isNullOrBlank() && userRegion == "CA") {
            businessNumberReferenceEditText.showError(getString(R.string.validation_error_required_field))
            focusedView = businessNumberReferenceEditText
        } else if (!businessNumberReferenceEditText.text.isValidTax() && userRegion == "CA") {
            businessNumberReferenceEditText.showError(getString(R.string.validation_error_invalid_tax))
            focusedView = businessNumberReferenceEditText
        }

        val businessNumberEditText = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext)
        // The business number is required and checked only when companyBtn is checked; it is
        // skipped when that button is not checked, whatever the region.
        if (businessNumberEditText.text.isNullOrBlank() && requireView().findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_radio_btns).findViewById<RadioButton>(R.id.companyBtn).isChecked) {
            businessNumberEditText.showError(getString(R.string.validation_error_required_field))
            focusedView = businessNumberEditText
        } else if (!businessNumberEditText.text.isValidTax() && requireView().findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_radio_btns).findViewById<RadioButton>(R.id.companyBtn).isChecked) {
            businessNumberEditText.showError(getString(R.string.validation_error_invalid_tax))
            focusedView = businessNumberEditText
        }

        val sinEditText = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext)
        // The SIN or SSN is required in every region; isValidSin runs only on non-blank text.
        if (sinEditText.text.isNullOrBlank()) {
            sinEditText.showError(getString(R.string.validation_error_required_field))
            focusedView = sinEditText
        } else if (!sinEditText.text.isValidSin()) {
            sinEditText.showError(getString(R.string.validation_error_invalid_sin))
            focusedView = sinEditText
        }

        val dobEditText = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_dob_edittext)
        // The date of birth is checked in order: present, parseable by isValidDob, then at least
        // 18 years old. Only the first failure is reported.
        if (dobEditText.text.isNullOrBlank()) {
            dobEditText.showError(getString(R.string.validation_error_required_field))
            focusedView = dobEditText
        } else if (!dobEditText.text.isValidDob()) {
            dobEditText.showError(getString(R.string.validation_error_invalid_dob))
            focusedView = dobEditText
        } else if (!dobEditText.text.isMinDobReached(18)) {
            dobEditText.showError(getString(R.string.validation_error_invalid_min_dob))
            focusedView = dobEditText
        }

        val lastNameEditText = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_lastname_edittext)
        if (lastNameEditText.text.isNullOrBlank()) {
            lastNameEditText.showError(getString(R.string.validation_error_required_field))
            focusedView = lastNameEditText
        }

        val firstNameEditText = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_firstname_edittext)
        if (firstNameEditText.text.isNullOrBlank()) {
            firstNameEditText.showError(getString(R.string.validation_error_required_field))
            focusedView = firstNameEditText
        }

        // Scrolls the scroll view so its scrollY animates to the invalid field's y over 200 ms;
        // focus itself is not moved.
        focusedView?.apply {
            ObjectAnimator.ofInt(requireView().findViewById(R.id.pro_direct_payment_acctinfo_scroll_view), "scrollY",  y.toInt()).apply {
                duration = 200
                start()
            }
        }

        // True only when no check above set focusedView.
        return focusedView == null
    }

    /**
     * Only the SIN and the two tax numbers go through getTextWithoutDashes; names and the date of
     * birth are sent as typed.
     */
    private fun updateDirectPaymentAcctInfo() {
        val rootView = requireView()
        val businessNumberString = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).getTextWithoutDashes()
        val referenceNumberString = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext).getTextWithoutDashes()
        delegate?.get()?.updateDirectPaymentAcctInfo(
                firstName = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_firstname_edittext).getText(),
                lastName = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_lastname_edittext).getText(),
                dob = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_dob_edittext).getText(),
                sin = rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext).getTextWithoutDashes(),
                businessNumber = if (businessNumberString.isNullOrEmpty()) null else businessNumberString,
                referenceNumber = if (referenceNumberString.isNullOrEmpty()) null else referenceNumberString
        )
    }

    /**
     * Clearing the text as well as hiding the field means a number typed before switching to
     * individual is not sent as an empty-valued business number.
     */
    private fun hideTaxField() {
        val rootView = requireView()
        rootView.findViewById<TextView>(R.id.onboard_pro_direct_payment_acctinfo_hst_textview).visibility = View.GONE
        rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_hst_tooltip).visibility = View.GONE
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).visibility = View.GONE
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).setText("")
    }

    /**
     * Does not restore any text that hideTaxField cleared earlier; the user must re-enter it.
     */
    private fun showTaxField() {
        val rootView = requireView()
        rootView.findViewById<TextView>(R.id.onboard_pro_direct_payment_acctinfo_hst_textview).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.onboard_pro_direct_payment_acctinfo_hst_tooltip).visibility = View.VISIBLE
        rootView.findViewById<OnboardFormEditText>(R.id.onboard_pro_direct_payment_acctinfo_business_number_edittext).visibility = View.VISIBLE
    }

    /**
     * The elvis operator keeps the return type Unit when the delegate or its referent is missing.
     */
    fun onBackPressed() = delegate?.get()?.dismissCurrentPage() ?: Unit
    /**
     * A Function to toggle the visibility of the tooltip/hint text
     * @param v (View) A base tooltip view that contains both the expand and collapse views
     */
    private fun toggleToolTipText(v: View) {
        // The details text and the close icon are toggled together. They stay in step only if the
        // layout starts them in the same visibility state.
        v.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).toggleView()
        v.findViewById<ImageView>(R.id.onboard_expandable_close_btn).toggleView()
    }
}
