/*
 * An onboarding form that collects an insurance policy number, a broker email and two required
 * checkbox agreements. It reads and writes a view model supplied by a weakly held delegate. When
 * the view is created it loads the model and region, fills the fields and wires the listeners.
 * Save validates the form, copies the field values into the model and passes a save request to a
 * lazily built interactor. Back leaves at once when nothing differs from the model; otherwise it
 * shows an unsaved-progress warning, and confirming that warning pops the back stack.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceViewModel
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.showPopupError
import com.zalmerix.pro.common.extensions.toggleView
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingInsuranceDelegate
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.WarningDialogDelegate
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsuranceBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsuranceDisplayable
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.common.ProInsuranceRoutable
import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment
import com.zalmerix.pro.scenes.showSignup.common.isValidEmailAddress

import java.lang.ref.WeakReference

class ProInsuranceFragment : BaseFragment(),
        ProInsuranceDisplayable, WarningDialogDelegate, HasDependencies {

    /**
     * loadData replaces this with the delegate's model. Saving then changes this same instance
     * field by field instead of assigning a new one.
     */
    var proInsuranceViewModel: ProInsuranceViewModel = ProInsuranceViewModel(null)
    /**
     * Only the exact value "CA" selects the Canadian header and obtain-insurance texts; every
     * other value gets the US texts.
     */
    var userRegion: String = "CA"
    /**
     * If this is null or its referent has been cleared, loadData falls back to an empty model and
     * the region "CA".
     */
    var delegate: WeakReference<OnBoardingInsuranceDelegate>? = null

    private val presenter: ProInsurancePresenter by lazy {
        ProInsurancePresenter(WeakReference(this))
    }

    /**
     * This is created lazily on first save, which is when the dependency is resolved.
     */
    private val interactor: ProInsuranceBusinessLogic by lazy {
        ProInsuranceInteractor(
                presenter, dependencies.resolveOnBoardingWorker()
        )
    }

    private val router: ProInsuranceRoutable by lazy {
        ProProInsuranceRouter(WeakReference(this))
    }

    /**
     * One dialog instance is created and reused for every back press. It holds this fragment as
     * its WarningDialogDelegate, so the user's choice comes back through goToPage.
     */
    private val warningDialogFragment: WarningDialogFragment by lazy {
        WarningDialogFragment.newInstance(WeakReference(this))
    }


    companion object {
        /**
         * The delegate must be set here, before the view exists, because onViewCreated reads it in
         * loadData.
         */
        fun newInstance(delegate: WeakReference<OnBoardingInsuranceDelegate>): ProInsuranceFragment {
            val fragment = ProInsuranceFragment()
            fragment.delegate = delegate
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboard_insurance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: setupUI reads the region and model that loadData has just filled in,
        // and loadListeners expects the views setupUI configured.
        loadData()
        setupUI()
        loadListeners()
    }


    private fun loadListeners() {
        // Every lookup in these methods forces non-null with !!. They must therefore run only
        // while the fragment's view exists.
        val proInsuranceBrokerEmailTooltip = view?.findViewById<View>(R.id.onboard_pro_insurance_broker_email_tooltip)!!
        proInsuranceBrokerEmailTooltip.setOnSingleClickListener {
            toggleToolTipText(proInsuranceBrokerEmailTooltip)
        }


        // Checking a box hides its error text, but unchecking does not show it again. Only
        // validateInsuranceInputs makes it visible.
        view?.findViewById<AppCompatCheckBox>(R.id.email_approve_checkbox)!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view?.findViewById<TextView>(R.id.email_approve_checkbox_error)!!.visibility = View.GONE
            }
        }

        view?.findViewById<AppCompatCheckBox>(R.id.wsib_agreement_checkbox)!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view?.findViewById<TextView>(R.id.wsib_agreement_checkbox_error)!!.visibility = View.GONE
            }
        }

        view?.findViewById<View>(R.id.onboard_pro_insurance_back_button)!!.setOnSingleClickListener {
            onBackPressed()
        }
        view?.findViewById<Button>(R.id.onboard_pro_insurance_save_button)!!.setOnClickListener {
            saveAndCont()
        }
    }

    /**
     * v is the tooltip container. Its detail text and its close icon flip visibility together, so
     * the two stay in step.
     */
    private fun toggleToolTipText(v: View) {
        v.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).toggleView()
        v.findViewById<ImageView>(R.id.onboard_expandable_close_btn).toggleView()
    }

    private fun setupUI() {
        hideTabs()
        setupObtainInsuranceText()
        setupTooltipText()
        // LinkMovementMethod makes the links in the HTML string set below clickable.
        view?.findViewById<TextView>(R.id.obtain_insurance_text)!!.movementMethod = LinkMovementMethod.getInstance()
        if (userRegion == "CA") {
            view?.findViewById<TextView>(R.id.obtain_insurance_text)!!.text = Html.fromHtml(getString(R.string.onboard_insurance_obtain_insurance))
        } else {
            view?.findViewById<TextView>(R.id.obtain_insurance_text)!!.text = Html.fromHtml(getString(R.string.onboard_insurance_obtain_insurance_us))
        }
        view?.findViewById<OnboardFormEditText>(R.id.onboard_pro_insurance_policy_number_edittext)!!.setText(proInsuranceViewModel.insuranceNumber)
        view?.findViewById<OnboardFormEditText>(R.id.onboard_pro_insurance_broker_email_edittext)!!.setText(proInsuranceViewModel.insuranceBrokerEmail)
        view?.findViewById<AppCompatCheckBox>(R.id.email_approve_checkbox)!!.isChecked = proInsuranceViewModel.isInsuranceEmailApproved
        // Any error left on either checkbox is cleared after it is seeded from the model.
        view?.findViewById<AppCompatCheckBox>(R.id.email_approve_checkbox)!!.error = null
        view?.findViewById<AppCompatCheckBox>(R.id.wsib_agreement_checkbox)!!.isChecked = proInsuranceViewModel.isWSIBAgreementChecked
        view?.findViewById<AppCompatCheckBox>(R.id.wsib_agreement_checkbox)!!.error = null
    }

    private fun loadData() {
        proInsuranceViewModel = delegate?.get()?.getProInsuranceViewModel() ?: ProInsuranceViewModel(null)
        userRegion = delegate?.get()?.getRegion() ?: "CA"
    }

    private fun setupObtainInsuranceText() {
        if(userRegion == "CA") {
            view?.findViewById<TextView>(R.id.onboard_pro_insurance_header_details)!!.text = Html.fromHtml(getString(R.string.onboard_insurance_header_text_ca))
        } else {
            view?.findViewById<TextView>(R.id.onboard_pro_insurance_header_details)!!.text = Html.fromHtml(getString(R.string.onboard_insurance_header_text_us))
        }
    }

    private fun setupTooltipText() {
        val view = view?.findViewById<View>(R.id.onboard_pro_insurance_broker_email_tooltip)!!
        view.findViewById<TextView>(R.id.onboard_expandable_why_textview).text = getString(R.string.onboard_insurance_email_tooltop_text)
        view.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).text = getString(R.string.onboard_insurance_email_tooltop_text_details)
    }

    private fun saveAndCont() {
        if (!validateInsuranceInputs()) {
            return
        }
        // The spinner is shown only after validation passes. It is hidden again by hideLoader or
        // by goToPage.
        showSpinner(getString(R.string.onboard_insurance_save_insurance))

        updateProfessionalReferenceViewModelList(
                ProInsuranceViewModel(
                        insuranceNumber = view?.findViewById<OnboardFormEditText>(R.id.onboard_pro_insurance_policy_number_edittext)!!.getText(),
                        insuranceBrokerEmail = view?.findViewById<OnboardFormEditText>(R.id.onboard_pro_insurance_broker_email_edittext)!!.getText(),
                        isInsuranceEmailApproved = (view?.findViewById<AppCompatCheckBox>(R.id.email_approve_checkbox))!!
                                .isChecked,
                        isWSIBAgreementChecked = (view?.findViewById<AppCompatCheckBox>(R.id.wsib_agreement_checkbox))!!
                                .isChecked
                )
        )

        // The request is built after the fields are copied into proInsuranceViewModel, so it
        // carries the values just entered.
        val request = ProInsuranceModels.SaveProInsuranceRequest(proInsuranceViewModel)
        interactor.uploadInsurance(request)
    }

    /**
     * Copying into the existing object, rather than assigning newModel, keeps the instance
     * obtained in loadData as the one holding the saved values.
     */
    private fun updateProfessionalReferenceViewModelList(newModel: ProInsuranceViewModel) {
        proInsuranceViewModel.insuranceNumber = newModel.insuranceNumber
        proInsuranceViewModel.insuranceBrokerEmail = newModel.insuranceBrokerEmail
        proInsuranceViewModel.isInsuranceEmailApproved = newModel.isInsuranceEmailApproved
        proInsuranceViewModel.isWSIBAgreementChecked = newModel.isWSIBAgreementChecked
    }

    /**
     * All three checks run even after one fails, so every error shows at once. errorView ends up
     * as the last failure in the order WSIB box, email box, broker email. For example, with both
     * boxes unchecked and the email blank, the scroll targets the email field. The policy number
     * is not validated.
     */
    private fun validateInsuranceInputs(): Boolean {
        // The last invalid field found; the scroll view is moved to it
        var errorView: View? = null

        val wsibCheckbox = view?.findViewById<AppCompatCheckBox>(R.id.wsib_agreement_checkbox)!!
        if (wsibCheckbox.isChecked.not()) {
            view?.findViewById<TextView>(R.id.wsib_agreement_checkbox_error)!!.visibility = View.VISIBLE
            errorView = wsibCheckbox
        }

        val emailCheckbox = view?.findViewById<AppCompatCheckBox>(R.id.email_approve_checkbox)!!
        if (emailCheckbox.isChecked.not()) {
            view?.findViewById<TextView>(R.id.email_approve_checkbox_error)!!.visibility = View.VISIBLE
            errorView = emailCheckbox
        }

        val editText = view?.findViewById<OnboardFormEditText>(R.id.onboard_pro_insurance_broker_email_edittext)!!
        // A blank email gets the required-field message. A non-blank email that fails
        // isValidEmailAddress gets the invalid-email message. At most one message is shown.
        if (editText.getText()
                        .isBlank()) {
            editText.showError("${getString(R.string.validation_error_required_field)}")
            errorView = editText
        } else if (editText.getText()
                        .isValidEmailAddress().not()) {
            editText.showError("${getString(R.string.invalid_email_error_message)}")
            errorView = editText
        }

        if (errorView == null) {
            return true
        }

        val scrollView = view?.findViewById<View>(R.id.professional_reference_scroll_view)
        // The scroll runs to errorView.y over 200 ms. View.y is measured from the field's direct
        // parent, so the offset is correct only when that parent is the scroll view's content.
        val animation = ObjectAnimator.ofInt(
                scrollView,
                "scrollY",
                errorView.y.toInt()
        )
        animation.duration = 200
        animation.start()

        return false
    }

    override fun hideLoader() {
        hideSpinner()
    }

    /**
     * Reached after a successful save, and from back when the form is unchanged.
     */
    override fun gotoStatusPage() {
        router.dismiss(true)
    }

    override fun showErrorMsg(error: String) {
        showPopupError(error)
    }

    // The form counts as unchanged when every field still matches the stored view model
    private fun isNotDirtyForm(): Boolean {
        // A null or empty stored value and empty text count as equal for both text fields. For
        // example, a null insuranceNumber with an empty field matches, and a null broker email is
        // compared as "".
        val policyNumberView = view?.findViewById<OnboardFormEditText>(R.id.onboard_pro_insurance_policy_number_edittext)!!
        // Empty text and a null or empty stored value count as equal for the policy number and the
        // broker email.
        return ((policyNumberView.getText().length == 0
                && proInsuranceViewModel.insuranceNumber.isNullOrEmpty())
                || policyNumberView.getText() == proInsuranceViewModel.insuranceNumber
                )

                && view?.findViewById<OnboardFormEditText>(R.id.onboard_pro_insurance_broker_email_edittext)!!.getText() == (proInsuranceViewModel.insuranceBrokerEmail ?: "")
                && view?.findViewById<AppCompatCheckBox>(R.id.email_approve_checkbox)!!.isChecked == proInsuranceViewModel.isInsuranceEmailApproved
                && view?.findViewById<AppCompatCheckBox>(R.id.wsib_agreement_checkbox)!!.isChecked == proInsuranceViewModel.isWSIBAgreementChecked

    }

    /**
     * If any field differs from the model, nothing is saved here. The user is asked first.
     */
    fun onBackPressed() {
        if (isNotDirtyForm()) {
            gotoStatusPage()
            return
        }
        warningDialogFragment.setWarningType(WarningDialogFragment.WarningDialogType.UnsavedProgressWarning)
        warningDialogFragment.show(childFragmentManager, "WarningDialogFragment")
    }

    /**
     * Only an unsaved-progress confirmation acts; any other type, or null, is ignored. Confirming
     * hides the spinner and pops the back stack without saving the edits.
     */
    override fun goToPage(type: WarningDialogFragment.WarningDialogType?) {
        if(type == WarningDialogFragment.WarningDialogType.UnsavedProgressWarning) {
            hideSpinner()
            fragmentManager?.popBackStack()
        }
    }

}
