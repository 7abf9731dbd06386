/*
 * Runs the onboarding screen where a professional enters two references, checks them, and sends
 * both to be saved. On view creation it registers validators for ten keyed fields, hands those
 * fields to this fragment as their input delegate, and prefills from any previously saved list.
 * Typed values flow into the FormController's inputMap through updateInput. The save button asks
 * the controller to validate, and the outcome comes back through showErrors or submitValues. On
 * submit, the two entries are merged into saveProfessionalReferenceViewModelList, keeping existing
 * ids, and passed to the interactor. Back navigation compares the fields with that list and asks
 * for confirmation before discarding edits.
 */
package com.zalmerix.pro.scenes.proOnboarding.professionalReference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.proonboard.models.ProfessionalReferenceModels
import com.zalmerix.jiffypro.sources.proonboard.models.SaveProfessionalReferenceViewModel
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.controls.forms.FormController
import com.zalmerix.pro.common.controls.forms.FormOperationsDelegate
import com.zalmerix.pro.common.controls.forms.emailValidator
import com.zalmerix.pro.common.controls.forms.phoneValidator
import com.zalmerix.pro.common.controls.forms.requiredFieldValidator
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.showPopupError
import com.zalmerix.pro.common.extensions.toggleView
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.WarningDialogDelegate
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferenceBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferenceDisplayable
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.common.ProfessionalReferenceRoutable
import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment
import kotlinx.android.synthetic.main.fragment_professional_reference.*
import java.lang.ref.WeakReference

/**
 * Acts as the display target for the presenter, the callback target for the warning dialog, and
 * the form delegate for FormController, so results from all three arrive at methods on this class.
 */
class ProfessionalReferenceFragment : BaseFragment(), ProfessionalReferenceDisplayable,
    WarningDialogDelegate,
    FormOperationsDelegate,
    HasDependencies {
    /**
     * Holds the references last saved or handed in. It is both the prefill source and the baseline
     * for the unsaved-changes check, and it is rewritten in place just before each upload.
     */
    var saveProfessionalReferenceViewModelList: ArrayList<SaveProfessionalReferenceViewModel> = ArrayList()
    /**
     * Names the ten validated, tracked inputs, five per reference. Company is deliberately absent:
     * it has no validator and is read straight from its view when saving.
     */
    private val fieldKeys = listOf(
        "ref1_name",
        "ref1_relationship",
        "ref1_email",
        "ref1_phone",
        "ref1_description",
        "ref2_name",
        "ref2_relationship",
        "ref2_email",
        "ref2_phone",
        "ref2_description"
    )
    /**
     * Owns inputMap, errorMap and validatorMap for the keys above. Its maps are seeded in
     * setupFormController, which must run before anything writes prefilled values into inputMap.
     */
    private val formController = FormController()
    /**
     * The presenter receives the fragment only through a WeakReference, so it does not keep a
     * destroyed fragment alive.
     */
    private val presenter by lazy { ProfessionalReferencePresenter(WeakReference(this)) }
    /**
     * Lazy, so the onboarding worker is not resolved from dependencies until the first upload in
     * saveAndCont.
     */
    private val interactor: ProfessionalReferenceBusinessLogic by lazy {
        ProfessionalReferenceInteractor(
            presenter,
            dependencies.resolveOnBoardingWorker()
        )
    }
    /**
     * Used only to dismiss the screen; dismiss(true) is reached through goToStatusPage.
     */
    private val router: ProfessionalReferenceRoutable by lazy { ProfessionalReferenceRouter(WeakReference(this)) }
    /**
     * One dialog instance is created on first use and reused for every later back press.
     */
    private val warningDialogFragment by lazy {
        WarningDialogFragment.newInstance(
            WeakReference(this)
        )
    }


    companion object {
        /**
         * Copies a non-null list into a new ArrayList. This is a shallow copy, so later add and
         * set calls never touch the caller's list. A null argument leaves the field as an empty
         * list, which setupUI treats as nothing saved.
         */
        fun newInstance(
            saveProfessionalReferenceViewModelList: List<SaveProfessionalReferenceViewModel>?
        ): ProfessionalReferenceFragment {
            val fragment =
                ProfessionalReferenceFragment()
            saveProfessionalReferenceViewModelList?.let {
                fragment.saveProfessionalReferenceViewModelList = ArrayList(saveProfessionalReferenceViewModelList)
            }
            return fragment
        }

        /**
         * Threshold used throughout. A list of two or more counts as complete: it prefills both
         * sections and supplies both ids. A one-item list falls into the partial branches.
         */
        const val NUM_OF_REQUIRED_REFERENCE = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_professional_reference, container, false)
    }

    /**
     * Order matters here. setupFormController clears inputMap to empty strings, so setupUI must
     * come after it, or the prefilled values would be wiped. The phone masks are attached only
     * after the prefilled text is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadListeners()
        setupFormController()
        configureInputFields()
        setupUI()
        addTextWatcher()
    }

    /**
     * Every button uses the single-click variant, so a rapid double tap does not expand a section
     * twice or start validation twice.
     */
    private fun loadListeners() {
        onboard_pro_reference_why_tooltip.setOnSingleClickListener {
            toggleToolTipText(onboard_pro_reference_why_tooltip)
        }

        onboard_pro_1st_ref_add_btn.setOnSingleClickListener {
            expandFirstReferenceSection()
        }

        onboard_pro_2nd_ref_add_btn.setOnSingleClickListener {
            expandSecondReferenceSection()
        }

        // handle tapping back button on page
        onboard_pro_ref_back_button.setOnSingleClickListener {
            onBackPressed()
        }

        // Saving never calls saveAndCont directly. Validation runs first, and only a passing form
        // reaches submitValues.
        onboard_pro_ref_save_button.setOnSingleClickListener {
            formController.runValidations()
        }
    }

    /**
     * Flips both the tooltip details text and its close icon together, so they stay in step as
     * long as both start in matching states.
     */
    private fun toggleToolTipText(v: View) {
        v.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).toggleView()
        v.findViewById<ImageView>(R.id.onboard_expandable_close_btn).toggleView()
    }

    /**
     * Reveals the first reference section, hides its add button, and then re-pins the layout. The
     * second expander below works the same way.
     */
    private fun expandFirstReferenceSection() {
        onboard_pro_1st_ref.visibility = View.VISIBLE
        onboard_pro_1st_ref_add_btn.visibility = View.GONE
        updateHeaderContBtnConstraint()
    }

    private fun expandSecondReferenceSection() {
        onboard_pro_2nd_ref.visibility = View.VISIBLE
        onboard_pro_2nd_ref_add_btn.visibility = View.GONE
        updateHeaderContBtnConstraint()
    }

    /**
     * Prefill happens only when the saved list holds at least two entries. With 0 or 1 entries,
     * every field and inputMap value is cleared. A single saved reference is therefore not shown,
     * but its id is still reused in updateProfessionalReferenceViewModelList.
     */
    private fun setupUI() {
        hideTabs()
        setupTooltipText()

        when (saveProfessionalReferenceViewModelList.size >= NUM_OF_REQUIRED_REFERENCE) {
            true -> {
                // Each saved value goes into inputMap first and is then copied into the view from
                // the map. Validation then sees the prefilled values even if the user never edits
                // those fields.
                formController.inputMap["ref1_name"] = saveProfessionalReferenceViewModelList[0].name
                formController.inputMap["ref1_relationship"] =
                    saveProfessionalReferenceViewModelList[0].relationship
                formController.inputMap["ref1_email"] = saveProfessionalReferenceViewModelList[0].email
                formController.inputMap["ref1_phone"] =
                    saveProfessionalReferenceViewModelList[0].phoneNumberString
                formController.inputMap["ref1_description"] =
                    saveProfessionalReferenceViewModelList[0].description

                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).setText(
                    formController.inputMap["ref1_name"]
                )
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).setText(
                    formController.inputMap["ref1_relationship"]
                )
                // Company bypasses inputMap and goes straight from the saved entry to its view,
                // matching how saveAndCont reads it back.
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).setText(saveProfessionalReferenceViewModelList[0].company)
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).setText(formController.inputMap["ref1_email"])
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).setText(
                    formController.inputMap["ref1_phone"]
                )
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).setText(
                    formController.inputMap["ref1_description"]
                )

                formController.inputMap["ref2_name"] = saveProfessionalReferenceViewModelList[1].name
                formController.inputMap["ref2_relationship"] =
                    saveProfessionalReferenceViewModelList[1].relationship
                formController.inputMap["ref2_email"] = saveProfessionalReferenceViewModelList[1].email
                formController.inputMap["ref2_phone"] =
                    saveProfessionalReferenceViewModelList[1].phoneNumberString
                formController.inputMap["ref2_description"] =
                    saveProfessionalReferenceViewModelList[1].description
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).setText(
                    formController.inputMap["ref2_name"]
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).setText(
                    formController.inputMap["ref2_relationship"]
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).setText(saveProfessionalReferenceViewModelList[1].company)
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).setText(formController.inputMap["ref2_email"])
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).setText(
                    formController.inputMap["ref2_phone"]
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).setText(
                    formController.inputMap["ref2_description"]
                )

                // Both sections are opened when prefilled, so the user sees the saved data instead
                // of the add buttons.
                expandFirstReferenceSection()
                expandSecondReferenceSection()
            }
            // The clearing path sets both the views and inputMap to empty strings, so the two
            // sources match before any typing.
            false -> {
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).setText(
                    ""
                )
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).setText(
                    ""
                )
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).setText(
                    ""
                )
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).setText(
                    ""
                )
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).setText(
                    ""
                )
                onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).setText(
                    ""
                )

                formController.inputMap["ref1_name"] = ""
                formController.inputMap["ref1_relationship"] = ""
                formController.inputMap["ref1_email"] = ""
                formController.inputMap["ref1_phone"] = ""
                formController.inputMap["ref1_description"] = ""

                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).setText(
                    ""
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).setText(
                    ""
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).setText(
                    ""
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).setText(
                    ""
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).setText(
                    ""
                )
                onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).setText(
                    ""
                )

                formController.inputMap["ref2_name"] = ""
                formController.inputMap["ref2_relationship"] = ""
                formController.inputMap["ref2_email"] = ""
                formController.inputMap["ref2_phone"] = ""
                formController.inputMap["ref2_description"] = ""
            }
        }
    }

    /**
     * Both phone fields get the same mask pattern. These inputs are what the phoneValidator sees
     * under ref1_phone and ref2_phone.
     */
    private fun addTextWatcher() {
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext)
            .addMaskTextWatcher("(###) ###-####")
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext)
            .addMaskTextWatcher("(###) ###-####")
    }

    /**
     * Fills the title and details text inside the shared expandable tooltip layout, which
     * toggleToolTipText shows and hides.
     */
    private fun setupTooltipText() {
        val tooltip = onboard_pro_reference_why_tooltip
        tooltip.findViewById<TextView>(R.id.onboard_expandable_why_textview).text =
            getString(R.string.onboard_why_references)
        tooltip.findViewById<TextView>(R.id.onboard_expandable_why_tooltip_details_text).text =
            getString(R.string.onboard_why_references_tooltip_details)
    }

    /**
     * Seeds every key with an empty value and an empty error list, then attaches validators.
     * Required fields use requiredFieldValidator alone. Email and phone add a format check after
     * it. Each view's tag is set to its key, which links an edit in that view to its map entry.
     */
    private fun setupFormController() {
        fieldKeys.forEach {
            formController.inputMap[it] = ""
            formController.errorMap[it] = ArrayList()
        }
        formController.validatorMap["ref1_name"] = listOf(requiredFieldValidator)
        formController.validatorMap["ref1_relationship"] = listOf(requiredFieldValidator)
        formController.validatorMap["ref1_email"] = listOf(requiredFieldValidator, emailValidator)
        formController.validatorMap["ref1_phone"] = listOf(requiredFieldValidator, phoneValidator)
        formController.validatorMap["ref1_description"] = listOf(requiredFieldValidator)

        formController.validatorMap["ref2_name"] = listOf(requiredFieldValidator)
        formController.validatorMap["ref2_relationship"] = listOf(requiredFieldValidator)
        formController.validatorMap["ref2_email"] = listOf(requiredFieldValidator, emailValidator)
        formController.validatorMap["ref2_phone"] = listOf(requiredFieldValidator, phoneValidator)
        formController.validatorMap["ref2_description"] = listOf(requiredFieldValidator)
        // Registers this fragment to receive the validation outcome through showErrors or
        // submitValues.
        formController.formOperationsDelegate = this
        // These tags are the only link between a view and its map key. A changed tag string would
        // separate that field from its validator and stored value.
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).tag =
            "ref1_name"
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).tag =
            "ref1_relationship"
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).tag =
            "ref1_email"
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).tag =
            "ref1_phone"
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).tag =
            "ref1_description"

        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).tag =
            "ref2_name"
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).tag =
            "ref2_relationship"
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).tag =
            "ref2_email"
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).tag =
            "ref2_phone"
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).tag =
            "ref2_description"
    }

    /**
     * Sets this fragment as input delegate on all ten tracked fields, so their edits reach
     * updateInput. The company fields are left out, just as they are from fieldKeys.
     */
    private fun configureInputFields() {
        val delegate = this
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).apply {
            setInputDelegate(delegate)
        }

        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).apply {
            setInputDelegate(delegate)
        }
        onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).apply {
            setInputDelegate(delegate)
        }
    }

    /**
     * Builds both entries from the validated inputs with a null id, lets
     * updateProfessionalReferenceViewModelList assign any existing ids, then uploads the whole
     * list. The non-null assertions depend on the map holding all ten seeded keys.
     */
    private fun saveAndCont(inputs: HashMap<String, String>) {
        val loaderText = getString(R.string.onboard_reference_save_reference)
        // The spinner stays up until the presenter path calls hideLoader, or until the
        // unsaved-progress dialog leads to goToPage.
        showSpinner(loaderText)
        val firstSection = SaveProfessionalReferenceViewModel(
            id = null,
            name = inputs["ref1_name"]!!,
            relationship = inputs["ref1_relationship"]!!,
            company = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).text,
            email = inputs["ref1_email"]!!,
            phoneNumberString = inputs["ref1_phone"]!!,
            description = inputs["ref1_description"]!!
        )
        val secondSection = SaveProfessionalReferenceViewModel(
            id = null,
            name = inputs["ref2_name"]!!,
            relationship = inputs["ref2_relationship"]!!,
            company = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).text,
            email = inputs["ref2_email"]!!,
            phoneNumberString = inputs["ref2_phone"]!!,
            description = inputs["ref2_description"]!!
        )

        // The list is changed before the request is built. The request therefore carries the
        // merged list, and the back-press check later compares against these values.
        updateProfessionalReferenceViewModelList(firstSection, secondSection)

        interactor.uploadReference(
            ProfessionalReferenceModels.SaveProfessionalReferenceRequest(saveProfessionalReferenceViewModelList)
        )
    }

    /**
     * Merges the two new entries into the stored list by position. Example: a stored list [A(id
     * 7)] hits the last branch, so firstRef takes id 7 and replaces A, and secondRef is appended
     * with a null id, giving two items.
     */
    private fun updateProfessionalReferenceViewModelList(
        firstRef: SaveProfessionalReferenceViewModel,
        secondRef: SaveProfessionalReferenceViewModel
    ) {
        // Nothing saved yet: both entries are appended with null ids.
        if (saveProfessionalReferenceViewModelList.isEmpty()) {
            saveProfessionalReferenceViewModelList.add(firstRef)
            saveProfessionalReferenceViewModelList.add(secondRef)
        } else if (saveProfessionalReferenceViewModelList.size >= NUM_OF_REQUIRED_REFERENCE) {
            // Two or more stored: the new entries take ids 0 and 1 and replace those slots. Any
            // items past index 1 are kept.
            firstRef.id = saveProfessionalReferenceViewModelList[0].id
            secondRef.id = saveProfessionalReferenceViewModelList[1].id
            saveProfessionalReferenceViewModelList[0] = firstRef
            saveProfessionalReferenceViewModelList[1] = secondRef
        } else {
            firstRef.id = saveProfessionalReferenceViewModelList[0].id
            saveProfessionalReferenceViewModelList[0] = firstRef
            saveProfessionalReferenceViewModelList.add(secondRef)
        }
    }

    /**
     * Called after either section expands. It pins the save button below the second reference
     * section, and sets the top margins of the first and second headers to 24dp and 48dp. The
     * parameter objects are reassigned to each view so the new values are applied.
     */
    private fun updateHeaderContBtnConstraint() {
        val ctaLayoutParams =
            onboard_pro_ref_save_button.layoutParams as ConstraintLayout.LayoutParams
        val secondRefHeaderParams =
            onboard_pro_1st_ref_header_textview.layoutParams as ConstraintLayout.LayoutParams
        val firstRefHeaderParams =
            onboard_pro_2nd_ref_header_textview.layoutParams as ConstraintLayout.LayoutParams

        ctaLayoutParams.topToBottom = onboard_pro_2nd_ref.id
        secondRefHeaderParams.topMargin = dpToPx(24)
        firstRefHeaderParams.topMargin = dpToPx(48)
        onboard_pro_ref_save_button.layoutParams = ctaLayoutParams
        onboard_pro_1st_ref_header_textview.layoutParams = secondRefHeaderParams
        onboard_pro_2nd_ref_header_textview.layoutParams = firstRefHeaderParams
    }

    /**
     * These three overrides are the presenter-facing side of the screen. Each one delegates to the
     * base fragment, the router or a popup helper.
     */
    override fun hideLoader() = hideSpinner()
    override fun goToStatusPage() = router.dismiss(true)
    override fun showErrorMsg(error: String) = showPopupError(error)

    // The form is clean when nothing was entered and nothing was saved, or when the fields match the saved references
    private fun isNotDirtyForm(): Boolean {
        // Builds two entries from the current view text. With two or more stored items, each entry
        // borrows the stored id so equality can match. Otherwise the ids are null.
        val inputsFromOldSubmit: List<SaveProfessionalReferenceViewModel?> = if (saveProfessionalReferenceViewModelList.size >= NUM_OF_REQUIRED_REFERENCE) {
            listOf(
                SaveProfessionalReferenceViewModel(
                    id = saveProfessionalReferenceViewModelList[0].id,
                    name = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).text,
                    relationship = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).text,
                    company = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).text,
                    email = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).text,
                    phoneNumberString = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).text,
                    description = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).text
                ),
                SaveProfessionalReferenceViewModel(
                    id = saveProfessionalReferenceViewModelList[1].id,
                    name = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).text,
                    relationship = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).text,
                    company = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).text,
                    email = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).text,
                    phoneNumberString = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).text,
                    description = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).text
                )
            )
        } else {
            // With an empty or one-item stored list, the entries carry null ids. Only the
            // all-empty test or list equality can then mark the form clean.
            listOf(
                SaveProfessionalReferenceViewModel(
                    id = null,
                    name = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).text,
                    relationship = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).text,
                    company = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).text,
                    email = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).text,
                    phoneNumberString = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).text,
                    description = onboard_pro_1st_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).text
                ),
                SaveProfessionalReferenceViewModel(
                    id = null,
                    name = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_full_name_edittext).text,
                    relationship = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_relationship_edittext).text,
                    company = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_company_edittext).text,
                    email = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_email_edittext).text,
                    phoneNumberString = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_phone_number_edittext).text,
                    description = onboard_pro_2nd_ref.findViewById<OnboardFormEditText>(R.id.onboard_pro_ref_description_edittext).text
                )
            )
        }

        // Elvis binds tighter than and, so the first part means both entries report isEmpty and
        // nothing was stored. Otherwise the form is clean only when the two built entries equal
        // the stored list element by element, which requires the same size and order.
        return (inputsFromOldSubmit[0]?.isEmpty() ?: false && inputsFromOldSubmit[1]?.isEmpty() ?: false && saveProfessionalReferenceViewModelList.isEmpty()) ||
                inputsFromOldSubmit == saveProfessionalReferenceViewModelList
    }

    /**
     * A clean form dismisses right away. Otherwise the unsaved-progress warning is shown, and the
     * dialog's answer comes back through goToPage.
     */
    fun onBackPressed() {
        if (isNotDirtyForm()) {
            goToStatusPage()
        } else {
            // The warning type is set before show, so the dialog knows which warning to display.
            warningDialogFragment.setWarningType(WarningDialogFragment.WarningDialogType.UnsavedProgressWarning)
            warningDialogFragment.show(childFragmentManager, "WarningDialogFragment")
        }
    }

    /**
     * Reached from the warning dialog. Only the unsaved-progress type has an effect: it hides any
     * spinner and pops this fragment off its manager's back stack. Other types, including null,
     * are ignored.
     */
    override fun goToPage(type: WarningDialogFragment.WarningDialogType?) {
        when (type) {
            WarningDialogFragment.WarningDialogType.UnsavedProgressWarning -> {
                hideSpinner()
                fragmentManager?.popBackStack()
            }
            else -> {}
        }
    }

    /**
     * Replaces the stored list with a fresh copy. Null or empty input resets it to an empty list,
     * which sends later saves down the append-both branch.
     */
    override fun updateProReferenceViewModel(
        saveProfessionalReferenceViewModelList: List<SaveProfessionalReferenceViewModel>?
    ) {
        if (saveProfessionalReferenceViewModelList != null && saveProfessionalReferenceViewModelList.isNotEmpty()) {
            this.saveProfessionalReferenceViewModelList = ArrayList(saveProfessionalReferenceViewModelList)
        } else {
            this.saveProfessionalReferenceViewModelList = ArrayList()
        }
    }


    /**
     * Receives every tagged field edit and stores it under its key. This is the only path from
     * typing into the values that get validated and submitted.
     */
    override fun updateInput(fieldName: String, value: String) {
        formController.inputMap[fieldName] = value
    }

    /**
     * Both sections are expanded before inline errors are drawn, so an error inside a collapsed
     * section is still visible.
     */
    override fun showErrors(errors: Map<String, ArrayList<String>>) {
        expandFirstReferenceSection()
        expandSecondReferenceSection()
        handleInlineErrors(errors)
    }

    /**
     * Called only after validation passes, with the controller's map of the ten tracked inputs.
     */
    override fun submitValues(inputs: HashMap<String, String>) {
        saveAndCont(inputs)
    }
}
