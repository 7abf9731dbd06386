/*
 * Shows the onboarding step where a pro chooses the mailing address for direct payment: either the
 * company address, turned on by a checkbox, or a hand-entered address with a three-entry
 * province/state spinner. The company address and the delegate are set by newInstance or
 * resetProDirectPaymentViewModel before the view exists. onViewCreated then wires the listeners,
 * sets the checkbox and builds the UI. Each tap on the checkbox rebuilds the visible section. Save
 * validates, pushes the chosen address to the delegate and asks it to move to the account info
 * page. Every delegate call goes through a WeakReference and is skipped if the delegate has been
 * collected.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentaddress

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormSpinner
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentAddressDisplayable
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentDelegate
import com.zalmerix.pro.scenes.showSignup.common.isValidCAPostalCode
import com.zalmerix.pro.scenes.showSignup.common.isValidUSPostalCode
import java.lang.ref.WeakReference

class ProDirectPaymentAddressFragment : BaseFragment(), ProDirectPaymentAddressDisplayable,
    HasDependencies {

    /**
     * Holds an empty Address until newInstance or resetProDirectPaymentViewModel receives a
     * non-null one; a null argument leaves the current value in place.
     */
    private var companyAddress = Address()
    /**
     * Held weakly, so each call through delegate?.get() becomes a no-op once the delegate is gone.
     */
    var delegate: WeakReference<ProDirectPaymentDelegate>? = null
    /**
     * Read once by initSameAddressCheckbox and then cleared, so only the first view build after it
     * is set forces the company address.
     */
    var isFromStatusPage = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?, 
    ): View? {
        return inflater.inflate(R.layout.fragment_onboard_directpayment_address,
            container,false)
    }

    /**
     * Listeners are wired before the checkbox state is set, and the checkbox is set before
     * setupAddressUI, which reads isChecked to choose between the summary and the editable fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadListeners()
        initSameAddressCheckbox()
        setupAddressUI()
    }

    private fun initSameAddressCheckbox() {
        // When coming from the status page, the company address is also written into the
        // delegate's view model at once, so it is stored even if the user never presses save.
        if(isFromStatusPage) {
            requireView().findViewById<AppCompatCheckBox>(R.id.is_same_address_checkbox).isChecked = true
            initDefaultAddress()
        } else {
            // Otherwise the box is ticked only when the delegate's stored address matches the
            // company address field by field.
            requireView().findViewById<AppCompatCheckBox>(R.id.is_same_address_checkbox).isChecked = isTheSameAddress()
        }
        // Cleared here so a later rebuild of the view uses the isTheSameAddress comparison instead
        // of forcing the box on.
        isFromStatusPage = false
    }

    private fun initDefaultAddress() {
        // Any country other than exactly "Canada", including null, maps to "US".
        val countryCode = if (companyAddress.country == "Canada") "CA" else "US"

        delegate?.get()?.updateDirectPaymentAddressViewModel(
            companyAddress.streetNumber + " " + companyAddress.streetRoute,
            companyAddress.line2,
            companyAddress.city,
            companyAddress.subregion,
            countryCode,
            companyAddress.postalCode
        )
    }

    /**
     * Runs on first build and again on each checkbox tap, so each step here must be safe to
     * repeat.
     */
    private fun setupAddressUI() {
        hideTabs()
        delegate?.get()?.updateProgressBar(5)
        setupProvStateSpinner()
        // Falls back to the "CA" mask and hint when the delegate is gone or returns no region.
        setupPostalCodeTextWatcherAndHint(delegate?.get()?.getUserRegion() ?: "CA")

        if (requireView().findViewById<AppCompatCheckBox>(R.id.is_same_address_checkbox).isChecked) {
            // For example streetNumber "12", streetRoute "Main St", line2 "4", city "Toronto",
            // subregion "ON", postalCode "A1A 1A1" and country "Canada" give "12 Main St,
            // Unit/Suite 4", then "Toronto, ON A1A 1A1", then "Canada" on three lines; a null or
            // empty line2 drops the unit part, and a null postal code becomes empty.
            val companyAddressString = companyAddress.streetNumber + " " + companyAddress.streetRoute +
                    (if (companyAddress.line2.isNullOrEmpty()) "" else ", Unit/Suite ${companyAddress.line2}") +
                    "\n" + companyAddress.city + ", ${companyAddress.subregion}" + " " + (companyAddress.postalCode ?: "") +
                    "\n" + companyAddress.country
            requireView().findViewById<TextView>(R.id.onboard_pro_direct_payment_company_address_textview).text =
                companyAddressString
        } else {
            // Refills the editable fields from the delegate's stored values, so unticking the box
            // shows what was last saved rather than the company address.
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line1_edittext).setText(
                delegate?.get()?.getLine1()
            )
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line2_edittext).setText(
                delegate?.get()?.getLine2()
            )
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_city_edittext).setText(
                delegate?.get()?.getCity()
            )
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).setText(
                delegate?.get()?.getPostalCode()
            )

            // The spinner position comes from the stored subregion code and uses the order of the
            // items list in setupProvStateSpinner.
            requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner).setSelectedItem(
                getPositionFromProvStateViewModel()
            )
        }

        expandAddressSection()
    }

    /**
     * The line-1 comparison joins street number and route with one space, in the same form
     * initDefaultAddress stores them. Country is not compared.
     */
    private fun isTheSameAddress(): Boolean {
        return companyAddress.city == delegate?.get()?.getCity() &&
                companyAddress.streetNumber + " " + companyAddress.streetRoute == delegate?.get()?.getLine1() &&
                companyAddress.line2 == delegate?.get()?.getLine2() &&
                companyAddress.subregion == delegate?.get()?.getSubRegion() &&
                companyAddress.postalCode == delegate?.get()?.getPostalCode()
    }

    private fun loadListeners() {

        requireView().findViewById<View>(R.id.onboard_directpayment_base)
            .findViewById<Button>(R.id.onboard_pro_direct_payment_back_button)
            .setOnSingleClickListener {
                onBackPressed()
            }

        // A plain click listener, so each toggle rebuilds the section at once through
        // setupAddressUI.
        requireView().findViewById<AppCompatCheckBox>(R.id.is_same_address_checkbox).setOnClickListener {
            setupAddressUI()
        }

        requireView().findViewById<View>(R.id.onboard_pro_direct_payment_address_save_button).setOnSingleClickListener {
            goToAcctInfoPage()
        }

        // Hands this fragment, held weakly, to the spinner as its postal-code listener;
        // setupPostalCodeTextWatcherAndHint is the override the fragment supplies for that role.
        requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner).setChangePostalCodeListener(WeakReference(this))
    }

    /**
     * The two branches are mirror images: a ticked box shows only the formatted company address,
     * and an unticked box shows the five labelled inputs. Any new input added to the layout must
     * be toggled in both branches.
     */
    private fun expandAddressSection() {
        if (requireView().findViewById<AppCompatCheckBox>(R.id.is_same_address_checkbox).isChecked) {
            requireView().findViewById<TextView>(R.id.onboard_pro_direct_payment_company_address_textview).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.onboard_other_company_address_line1_textview).visibility = View.GONE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line1_edittext).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.onboard_other_company_address_line2_textview).visibility = View.GONE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line2_edittext).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.onboard_payment_city_textview).visibility = View.GONE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_city_edittext).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.onboard_payment_postal_code_textview).visibility = View.GONE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.onboard_payment_prov_textview).visibility = View.GONE
            requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner).visibility = View.GONE

            // With the inputs gone, the save button is pinned to the bottom of the layout instead
            // of sitting below the spinner.
            collapseContBtnConstraint()
        } else {
            requireView().findViewById<TextView>(R.id.onboard_pro_direct_payment_company_address_textview).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.onboard_other_company_address_line1_textview).visibility = View.VISIBLE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line1_edittext).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.onboard_other_company_address_line2_textview).visibility = View.VISIBLE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line2_edittext).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.onboard_payment_city_textview).visibility = View.VISIBLE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_city_edittext).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.onboard_payment_postal_code_textview).visibility = View.VISIBLE
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.onboard_payment_prov_textview).visibility = View.VISIBLE
            requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner).visibility = View.VISIBLE

            expandContBtnConstraint()
        }
    }

    private fun setupProvStateSpinner() {
        val spinner = requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner)
        // The order here fixes the positions used by getPositionFromProvStateViewModel,
        // getSubregionFromSpinner and getRegionFromSpinner: 1 Ontario, 2 Massachusetts, 3
        // Illinois. Position 0 is the placeholder added by initItemsOnSpinner.
        val items: ArrayList<String> = arrayListOf("Ontario, Canada", "Massachusetts, United States", "Illinois, United States")
        spinner.initItemsOnSpinner(items,
            getString(R.string.onboard_payment_prov_placeholder))
    }

    override fun setupPostalCodeTextWatcherAndHint(region: String) {
        // "CA" gets a "### ###" mask and every other value gets a five-digit mask, each with its
        // own hint.
        if (region == "CA") {
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).addMaskTextWatcher("### ###")
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).setHintText(getString(R.string.onboard_payment_postal_placeholder))
        } else {
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).addMaskTextWatcher(
                "#####"
            )
            requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).setHintText(getString(R.string.onboard_payment_postal_placeholder_us))
        }
    }

    private fun expandContBtnConstraint() {
        val constraintParams = requireView().findViewById<Button>(R.id.onboard_pro_direct_payment_address_save_button).layoutParams as ConstraintLayout.LayoutParams
        // -1 is ConstraintLayout's UNSET value and clears an anchor; the button is then placed
        // below the spinner and kept above the layout's bottom edge.
        constraintParams.bottomToBottom = -1
        constraintParams.topToBottom = requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner).id
        constraintParams.bottomToBottom = requireView().findViewById<ConstraintLayout>(R.id.pro_direct_payment_constraintlayout).id
        requireView().findViewById<Button>(R.id.onboard_pro_direct_payment_address_save_button).layoutParams = constraintParams
    }

    private fun collapseContBtnConstraint() {
        val constraintParams = requireView().findViewById<Button>(R.id.onboard_pro_direct_payment_address_save_button).layoutParams as ConstraintLayout.LayoutParams
        // Drops the below-the-spinner anchor, which would otherwise hold the button under inputs
        // that are now GONE.
        constraintParams.topToBottom = -1
        constraintParams.bottomToBottom = requireView().findViewById<ConstraintLayout>(R.id.pro_direct_payment_constraintlayout).id
        requireView().findViewById<Button>(R.id.onboard_pro_direct_payment_address_save_button).layoutParams = constraintParams
    }

    /**
     * Nothing is written to the delegate and no navigation happens unless validation passes.
     */
    private fun goToAcctInfoPage() {
        if (!validateDirectPaymentAddressInputs()) {
            return
        }
        updateDirectPaymentAddress()

        delegate?.get()?.goToAccountInfoPage()
    }

    /**
     * Each failing field shows its own error, so the user sees every problem at once instead of
     * only the first one.
     */
    private fun validateDirectPaymentAddressInputs(): Boolean {
        var shouldScroll: View? = null

        // A ticked box skips every check, so the company address is accepted as it stands.
        if (requireView().findViewById<AppCompatCheckBox>(R.id.is_same_address_checkbox).isChecked) return true

        // Position 0 is the placeholder entry
        val provinceState = requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner)
        if (provinceState.selectedItemPosition == 0) {
            provinceState.showError(getString(R.string.validation_error_required_field))
            shouldScroll = provinceState
        }

        val postalCodeInput = requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext)
        // The postal code format is checked against the country of the chosen spinner entry. With
        // the placeholder selected the region is "", so only blankness is checked here and the
        // province error covers the rest.
        if (postalCodeInput.text.isBlank()) {
            postalCodeInput.showError(getString(R.string.validation_error_required_field))
            shouldScroll = postalCodeInput
        } else if (getRegionFromSpinner() == "CA" && !postalCodeInput.text.isValidCAPostalCode()) {
            postalCodeInput.showError(getString(R.string.validation_error_invalid_postal_code))
            shouldScroll = postalCodeInput
        } else if (getRegionFromSpinner() == "US" && !postalCodeInput.text.isValidUSPostalCode()) {
            postalCodeInput.showError(getString(R.string.validation_error_invalid_postal_code))
            shouldScroll = postalCodeInput
        }

        val cityInput = requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_city_edittext)
        if (cityInput.text.isBlank()) {
            cityInput.showError(getString(R.string.validation_error_required_field))
            shouldScroll = cityInput
        }

        // Because later checks overwrite shouldScroll, the scroll goes to the last failing field
        // in the order province, postal code, city; for example, if both province and city fail,
        // it scrolls to the city input. The scroll view's scrollY is animated to that field's y
        // over 200 ms.
        if (shouldScroll !== null) {
            val animation = ObjectAnimator.ofInt(requireView().findViewById<View>(R.id.pro_direct_payment_scroll_view),
                "scrollY", shouldScroll!!.y.toInt())
            animation.duration = 200
            animation.start()
        }

        val lineOneInput = requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line1_edittext)
        if (lineOneInput.text.isBlank()) {
            lineOneInput.showError(getString(R.string.validation_error_required_field))
            shouldScroll = lineOneInput
        }

        return shouldScroll === null
    }

    private fun updateDirectPaymentAddress() {
        // Used only by the ticked branch; the unticked branch takes its country from the spinner
        // instead.
        val countryCode = if (companyAddress.country == "Canada") "CA" else "US"

        if (requireView().findViewById<AppCompatCheckBox>(R.id.is_same_address_checkbox).isChecked) {
            delegate?.get()?.updateDirectPaymentAddressViewModel(
                companyAddress.streetNumber + " " + companyAddress.streetRoute,
                companyAddress.line2,
                companyAddress.city,
                companyAddress.subregion,
                countryCode,
                companyAddress.postalCode
            )
        } else {
            // The postal code is read through getTextWithoutDashes, while the other fields pass their
            // text as typed.
            delegate?.get()?.updateDirectPaymentAddressViewModel(
                requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line1_edittext).text,
                requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_address_line2_edittext).text,
                requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_city_edittext).text,
                getSubregionFromSpinner(),
                getRegionFromSpinner(),
                requireView().findViewById<OnboardFormEditText>(R.id.onboard_payment_postal_code_edittext).getTextWithoutDashes()
            )
        }
    }

    /**
     * Maps the stored subregion code to a spinner position; a null or unknown code gives 0, the
     * placeholder.
     */
    private fun getPositionFromProvStateViewModel(): Int {
        when (delegate?.get()?.getSubRegion()) {
            "ON" -> return 1
            "MA" -> return 2
            "IL" -> return 3
        }
        return 0

    }

    /**
     * Returns "" for the placeholder or any unknown position; validation stops save before that
     * value can be sent.
     */
    private fun getSubregionFromSpinner(): String {
        when (requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner).selectedItemPosition) {
            1 -> return "ON"
            2 -> return "MA"
            3 -> return "IL"
        }
        return ""
    }

    /**
     * Canada for Ontario and US for both US states; "" for the placeholder, which the postal
     * checks treat as no format to test.
     */
    private fun getRegionFromSpinner(): String {
        when (requireView().findViewById<OnboardFormSpinner>(R.id.onboard_payment_prov_spinner).selectedItemPosition) {
            1 -> return "CA"
            2 -> return "US"
            3 -> return "US"
        }
        return ""
    }

    /**
     * Clears the delegate's direct-payment view model and arms isFromStatusPage, so the next view
     * build ticks the box and writes the company address back in through initDefaultAddress.
     */
    fun resetProDirectPaymentViewModel(address: Address?,isFromStatusPage:Boolean) {
        if (address != null){
            companyAddress = address
        }
        delegate?.get()?.clearProDirectPaymentViewModel()
        this.isFromStatusPage = isFromStatusPage
    }

    /**
     * Asks the delegate to show a leave warning and does not pop the screen itself.
     */
    fun onBackPressed() {
        delegate?.get()?.displayLeaveWarning()
    }

    companion object {
        /**
         * Sets the fields directly on the new instance; a null address keeps the empty default.
         */
        fun newInstance(address: Address?,isFromStatusPage: Boolean,delegate: WeakReference<ProDirectPaymentDelegate>?): ProDirectPaymentAddressFragment {
            val proDirectPaymentAddressFragment = ProDirectPaymentAddressFragment()
            if (address != null){
                proDirectPaymentAddressFragment.companyAddress = address
            }
            proDirectPaymentAddressFragment.isFromStatusPage = isFromStatusPage
            proDirectPaymentAddressFragment.delegate = delegate
            return proDirectPaymentAddressFragment
        }
    }
}
