/*
 * Runs the first onboarding step, where a pro enters a company name, address, unit, website,
 * acquisition source and accepts the terms before a company is created. Views are wired in
 * onViewCreated, and the name and website fields feed a FormController that calls back into this
 * fragment as its FormOperationsDelegate. The address is valid only once a place suggestion is
 * picked and its details arrive, which fills companyAddress; the checkbox and address are checked
 * separately in isExtraFormsValidated. submitValues builds the create request and passes it to the
 * weakly held OnBoardingBasicsDelegate, whose result returns through displayCompanyCreatedSuccess
 * or displayCompanyCreatedError.
 */
package com.zalmerix.pro.scenes.proOnboarding.company

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingCompany
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.controls.forms.FormController
import com.zalmerix.pro.common.controls.forms.FormOperationsDelegate
import com.zalmerix.pro.common.controls.forms.requiredFieldValidator
import com.zalmerix.pro.common.controls.forms.webUrlValidator
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.proOnboarding.common.CreateCompanyDisplayable
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingBasicsDelegate
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.proOnboarding.company.control.PlacesAutocompleteAdapter
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.WarningDialogDelegate
import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment
import java.lang.ref.WeakReference

class CreateCompanyFragment : BaseFragment(),
        CreateCompanyDisplayable,
        WarningDialogDelegate,
        HasDependencies,
        FormOperationsDelegate {

    companion object {
        /**
         * The delegate is set on the new instance here rather than passed through arguments, so it
         * is not kept in the fragment's argument bundle.
         */
        fun newInstance(delegate: WeakReference<OnBoardingBasicsDelegate>): CreateCompanyFragment = CreateCompanyFragment().apply {
            this.delegate = delegate
        }
    }

    /**
     * Held weakly, so createCompany is silently skipped if the delegate has already been
     * collected.
     */
    var delegate: WeakReference<OnBoardingBasicsDelegate>? = null
    var companyModel: OnBoardingCompany? = null
    /**
     * Null until a place suggestion's details load, and reset to null whenever the address field
     * gains focus; the address checks and submitValues depend on this.
     */
    var companyAddress: OnBoardingModels.CompanyAddressModel? = null
    private val formController = FormController()
    /**
     * Only these keys go through FormController; the address, unit, acquisition and terms inputs
     * are read straight from the views.
     */
    private val fieldKeys = listOf("name", "website")
    /**
     * Lazy because it needs the attached context and the resolved places service, which are not
     * ready when the field is initialised.
     */
    private val placesSearchAdapter by lazy {
        PlacesAutocompleteAdapter(
                context!!,
                dependencies.resolvePlacesSearchService()
        )
    }
    /**
     * Created once and reused for every unsaved-progress warning, holding this fragment weakly as
     * its delegate.
     */
    private val warningDialogFragment: WarningDialogFragment by lazy { WarningDialogFragment.newInstance(
            WeakReference(this)
    ) }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_onboard_company, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These helpers look views up through the view property, which is set only after
        // onCreateView returns, so they run here and not earlier.
        loadListeners()
        setupFormController()
        configureInputFields()
        loadUI()
    }

    private fun loadUI() {
        hideTabs()
        view?.findViewById<OnboardFormEditText>(R.id.onboard_acqusition)!!.hideError()
        // Sets the shared header to step 1 of the onboarding flow.
        view?.findViewById<View>(R.id.onboard_top_view)!!.findViewById<TextView>(R.id.onboard_pro_step_icon)!!.text = "1"
        view?.findViewById<View>(R.id.onboard_top_view)!!.findViewById<TextView>(R.id.onboard_pro_requirement_textview)!!.text = "Start with the basics"
    }

    private fun loadListeners() {
        view?.findViewById<View>(R.id.onboard_top_view)
                ?.findViewById<Button>(R.id.onboard_pro_back_button)!!
                .setOnSingleClickListener {
                    onBackPressed()
                }
        view?.findViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)!!
                .setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Focusing the field drops any earlier chosen place, so editing the text
                        // cannot leave a stale address behind; a suggestion must be picked again.
                        companyAddress = null
                        view?.findViewById<View>(R.id.address_edittext_error_highlighter)!!.setHidden(true)
                        view?.findViewById<View>(R.id.address_form_error_text)!!.setHidden(true)
                    }
                }
        view?.findViewById<AppCompatCheckBox>(R.id.terms_checkbox)!!
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) view?.findViewById<TextView>(R.id.terms_checkbox_error)!!.visibility = View.GONE
                }
        // A threshold of 1 makes suggestions appear after the first typed character.
        view?.findViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)!!.threshold = 1
        view?.findViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)!!
                .setAdapter(placesSearchAdapter)
        view?.findViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)!!
                .setOnItemClickListener { _, _, position, _ ->
                    val selectedAddress = placesSearchAdapter.getItem(position)
                    // Details load asynchronously, and the address is kept only if the fragment is
                    // still resumed and the lookup succeeded with a model.
                    placesSearchAdapter.googlePlacesSearchService.getPlaceDetails(selectedAddress) { success, model, _ ->
                        if (isResumed && success && model != null) {
                            companyAddress = OnBoardingModels.CompanyAddressModel(
                                    line1 = model.formattedAddress,
                                    streetNumber = model.streetNumber,
                                    streetRoute = model.route,
                                    city = model.city,
                                    subRegion = model.state,
                                    country = model.country,
                                    postalCode = model.postalCode,
                                    longitude = model.coordinate?.second,
                                    latitude = model.coordinate?.first
                            )
                        }
                    }
                    // clear errors
                    view?.findViewById<View>(R.id.address_edittext_error_highlighter)!!.setHidden(true)
                    view?.findViewById<View>(R.id.address_form_error_text)!!.setHidden(true)
                }

        view?.findViewById<View>(R.id.create_company_button)!!
                .setOnSingleClickListener {
                    // Validation and submission are driven by the form controller through the
                    // delegate callbacks below.
                    formController.runValidations()
                }
    }

    private fun setupFormController() {
        fieldKeys.forEach {
            // Each key starts with empty input and an empty error list, so the controller has an
            // entry for every field before any typing.
            formController.inputMap[it] = ""
            formController.errorMap[it] = arrayListOf()
        }
        formController.validatorMap["name"] = listOf(requiredFieldValidator)
        formController.validatorMap["website"] = listOf(webUrlValidator)
        formController.formOperationsDelegate = this
    }

    private fun configureInputFields() {
        view?.findViewById<OnboardFormEditText>(R.id.onboard_business_name)!!.setInputDelegate(this)
        view?.findViewById<OnboardFormEditText>(R.id.onboard_website)!!.setInputDelegate(this)
    }

    /**
     * The form controller, given this fragment as its delegate, uses this for the checks it does
     * not run itself. Each failing check shows its error and sets errorView, so the last failure
     * wins the scroll. Example: unchecked terms, no picked place and blank address text first
     * shows "Not a valid address", then replaces it with "This is a required field", scrolls to
     * the address field and returns false.
     */
    override fun isExtraFormsValidated(): Boolean {

        var errorView: View? = null
        if (!view?.findViewById<AppCompatCheckBox>(R.id.terms_checkbox)!!.isChecked) {
            view?.findViewById<TextView>(R.id.terms_checkbox_error)!!.visibility = View.VISIBLE
            errorView = view?.findViewById(R.id.terms_checkbox)
        }
        // Address validations
        if (companyAddress == null) {
            view?.findViewById<View>(R.id.address_edittext_error_highlighter)!!.setHidden(false)
            view?.findViewById<View>(R.id.address_form_error_text)!!.setHidden(false)
            view?.findViewById<TextView>(R.id.address_form_error_text)!!.text = "Not a valid address"
            errorView = view?.findViewById(R.id.addressAutoCompleteTextView)
        }
        // A blank address takes precedence over the invalid-address message set just above.
        if (view?.findViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)!!.text.isBlank()) {
            view?.findViewById<View>(R.id.address_edittext_error_highlighter)!!.setHidden(false)
            view?.findViewById<View>(R.id.address_form_error_text)!!.setHidden(false)
            view?.findViewById<TextView>(R.id.address_form_error_text)!!.text = "This is a required field"
            errorView = view?.findViewById(R.id.addressAutoCompleteTextView)
        }

        // Scroll to the invalid field
        if (errorView != null) {
            // The y of errorView relative to its parent is used as the scroll offset, animated
            // over 200 ms.
            val viewPosition = errorView.y.toInt()
            val animator = ObjectAnimator.ofInt(view?.findViewById<View>(R.id.create_company_scrollview),
                    "scrollY", viewPosition)
            animator.setDuration(200)
            animator.start()
        }
        return errorView == null
    }

    /**
     * True only if all five text inputs are blank and the terms box is unchecked; typing a single
     * character anywhere makes it false.
     */
    private fun isNotDirtyForm(): Boolean {
        return view?.findViewById<OnboardFormEditText>(R.id.onboard_business_name)
                ?.findViewById<EditText>(R.id.form_edittext)?.text!!.isBlank() &&
                view?.findViewById<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)?.text!!.isBlank() &&
                view?.findViewById<EditText>(R.id.onboard_unit_edittext)?.text!!.isBlank() &&
                view?.findViewById<OnboardFormEditText>(R.id.onboard_website)
                        ?.findViewById<EditText>(R.id.form_edittext)?.text!!.isBlank() &&
                view?.findViewById<OnboardFormEditText>(R.id.onboard_acqusition)
                        ?.findViewById<EditText>(R.id.form_edittext)?.text!!.isBlank() &&
                !view?.findViewById<AppCompatCheckBox>(R.id.terms_checkbox)!!.isChecked
    }

    /**
     * An untouched form leaves at once, while any entered data shows the unsaved-progress dialog
     * first.
     */
    fun onBackPressed() {
        if (isNotDirtyForm()) {
            fragmentManager?.popBackStack()
        } else {
            warningDialogFragment.setWarningType(WarningDialogFragment.WarningDialogType.UnsavedProgressWarning)
            warningDialogFragment.show(childFragmentManager, "WarningDialogFragment")
        }
    }

    /**
     * Called by the warning dialog when the user confirms leaving; other types are ignored.
     */
    override fun goToPage(type: WarningDialogFragment.WarningDialogType?) {
        when (type) {
            WarningDialogFragment.WarningDialogType.UnsavedProgressWarning -> {
                hideSpinner()
                fragmentManager?.popBackStack()
            }

            else -> Unit
        }
    }


    /**
     * The spinner shown in submitValues is hidden on both outcomes before the fragment pops or
     * routes the error.
     */
    override fun displayCompanyCreatedSuccess() {
        hideSpinner()
        fragmentManager?.popBackStack()
    }

    override fun displayCompanyCreatedError(error: DataError) {
        hideSpinner()
        routeError(error)
    }

    /**
     * Called by the name and website inputs, which were given this fragment as their input
     * delegate, keeping the controller's inputMap in step with the text.
     */
    override fun updateInput(fieldName: String, value: String) {
        formController.inputMap[fieldName] = value
    }

    override fun showErrors(errors: Map<String, ArrayList<String>>) {
        handleInlineErrors(errors)
    }

    /**
     * Expects companyAddress to be set, as isExtraFormsValidated requires; the cast throws if it
     * is null. Missing address parts and missing inputs become empty strings, and termsAccepted is
     * fixed to true because a form with the terms box unchecked fails isExtraFormsValidated.
     */
    override fun submitValues(inputs: HashMap<String, String>) {
        (companyAddress as OnBoardingModels.CompanyAddressModel).let { address ->
            val request = OnBoardingModels.CreateCompanyRequest(
                    termsAccepted = true,
                    longitude =  address.longitude?.toString().orEmpty(),
                    latitude = address.latitude?.toString().orEmpty(),
                    postalCode = address.postalCode?.toString().orEmpty(),
                    country = address.country?.toString().orEmpty(),
                    subRegion = address.subRegion?.toString().orEmpty(),
                    city = address.city?.toString().orEmpty(),
                    line2 = view?.findViewById<EditText>(R.id.onboard_unit_edittext)!!.text.toString(),
                    line1 = address.streetRoute?.toString().orEmpty(),
                    streetNumber = address.streetNumber?.toString().orEmpty(),
                    acquisitionSource = view?.findViewById<OnboardFormEditText>(R.id.onboard_acqusition)
                            ?.findViewById<EditText>(R.id.form_edittext)!!.text.toString(),
                    companyWebsite = inputs["website"] ?: "",
                    companyName = inputs["name"] ?: ""
            )
            // The spinner is hidden again by the display callbacks once creation finishes.
            showSpinner("")
            delegate?.get()?.createCompany(request)
        }
    }
}
