/*
 * Shows and edits a professional's first name, last name, phone number and email. onCreateView
 * asks the interactor to fetch the profile, and displayFetchedProfile receives the result and
 * passes it to setViewModel, which fills the fields once the view exists. FormController holds the
 * field values, errors and validators, and the input fields write to it through updateInput. The
 * save button runs validations, and the values passed to submitValues go through checkAuth and
 * saveData to interactor.update. displayUpdatedProfile confirms the save and, after a confirmed
 * email change, logs out and dismisses the screen.
 */
package com.zalmerix.pro.scenes.updateProfile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.controls.forms.FormController
import com.zalmerix.pro.common.controls.forms.FormOperationsDelegate
import com.zalmerix.pro.common.controls.forms.emailValidator
import com.zalmerix.pro.common.controls.forms.phoneValidator
import com.zalmerix.pro.common.controls.forms.requiredFieldValidator
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileBusinessLogic
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileDisplayable
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileModels
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileRoutable
import java.lang.ref.WeakReference

class UpdateProfileFragment : BaseFragment(), UpdateProfileDisplayable, HasDependencies, Trackable, FormOperationsDelegate {

    // MARK: - Class Properties
    private var viewModel : UpdateProfileModels.ViewModel? = null
    /**
     * Set to false at the start of each submission and to true only when the user confirms the
     * email-change alert; displayUpdatedProfile reads it to decide whether to log out.
     */
    private var requireAuthentication : Boolean = false
    /**
     * These keys must match the strings used in validatorMap, loadUI and saveData, since
     * setupFormController seeds inputMap and errorMap from this list.
     */
    private val fieldKeys = listOf(
        "first_name",
        "last_name",
        "phone_number",
        "email"
    )

    /**
     * Shared form state: loadUI and updateInput write inputMap, and validation and submission read
     * from it.
     */
    private val formController = FormController()

    /**
     * Built on the first fetch in onCreateView, so the dependencies must be resolvable by then;
     * the presenter holds the fragment only through a WeakReference, so it does not keep the
     * fragment alive.
     */
    private val interactor : UpdateProfileBusinessLogic by lazy {
        UpdateProfileInteractor(
            UpdateProfilePresenter(WeakReference(this)),
            dependencies.resolvePreferencesWorker(),
            dependencies.resolveProfessionalsWorker()
        )
    }
    private val router : UpdateProfileRoutable by lazy {
        UpdateProfileRouter(WeakReference(this))
    }
    private val authenticationWorker : AuthenticationWorkerType by lazy {
        dependencies.resolveAuthenticationWorker()
    }

    // MARK: - View Model Methods
    private fun setViewModel(value: UpdateProfileModels.ViewModel) {
        viewModel = value

        // A profile that arrives before the view exists is only stored here; onViewCreated fills
        // the fields from it.
        if (view != null) {
            requireView().findViewById<OnboardFormEditText>(R.id.firstNameEditText).findViewById<EditText>(R.id.form_edittext).setText("")
            requireView().findViewById<OnboardFormEditText>(R.id.lastNameEditText).findViewById<EditText>(R.id.form_edittext).setText("")
            requireView().findViewById<OnboardFormEditText>(R.id.phoneNumberEditText).findViewById<EditText>(R.id.form_edittext).setText("")
            requireView().findViewById<OnboardFormEditText>(R.id.emailEditText).findViewById<EditText>(R.id.form_edittext).setText("")

            loadUI()
        }
    }

    // MARK: - Class Lifecycle Methods

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_update_profile, container, false)

        // The fetch starts before the view exists; setViewModel checks for the view before
        // touching views.
        loadData()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Track page viewed.
        trackScreen(Trackable.AnalyticsAction.viewedProfessionalProfileScreen)

        setTitle(getString(R.string.update_profile_title))
        setHomeAsUp(true)
        // setupFormController resets every inputMap entry to an empty string, so it must run
        // before loadUI; the other order would leave the fields showing text while inputMap is
        // empty.
        setupFormController()
        configureInputFields()
        loadListeners()
        // If the fetch has not returned yet, displayFetchedProfile fills the fields later through
        // setViewModel.
        if (viewModel != null) {
            loadUI()
        }
    }

    private fun loadListeners() {
        requireView().findViewById<Button>(R.id.saveButton).apply {
            setOnClickListener {
                // Checks inputMap against the rules set in setupFormController; this fragment is
                // the formOperationsDelegate that receives the outcome.
                formController.runValidations()
            }
        }
    }

    // MARK: - Data Methods
    private fun loadData() {
        interactor.fetchProfile()
    }

    // MARK: - Form Methods
    private fun setupFormController() {
        // Each key starts with an empty value and an empty error list.
        fieldKeys.forEach {
            formController.inputMap[it] = ""
            formController.errorMap[it] = arrayListOf()
        }
        formController.validatorMap["first_name"] = listOf(requiredFieldValidator)
        formController.validatorMap["last_name"] = listOf(requiredFieldValidator)
        // Phone and email first need a value, then a format check; the names only need a value.
        formController.validatorMap["phone_number"] = listOf(requiredFieldValidator, phoneValidator)
        formController.validatorMap["email"] = listOf(requiredFieldValidator, emailValidator)
        formController.formOperationsDelegate = this
    }

    private fun configureInputFields() {
        requireView().findViewById<OnboardFormEditText>(R.id.firstNameEditText).apply {
            setInputDelegate(this@UpdateProfileFragment)
        }

        requireView().findViewById<OnboardFormEditText>(R.id.lastNameEditText).apply {
            setInputDelegate(this@UpdateProfileFragment)
        }

        requireView().findViewById<OnboardFormEditText>(R.id.emailEditText).apply {
            setInputDelegate(this@UpdateProfileFragment)
        }

        requireView().findViewById<OnboardFormEditText>(R.id.phoneNumberEditText).apply {
            setInputDelegate(this@UpdateProfileFragment)
            // Only the phone field gets the phone text watcher.
            addPhoneTextWatcher()
        }
    }

    private fun loadUI() {
        // With no profile loaded, inputMap keeps its current values and the fields are set from
        // them.
        viewModel?.apply {
            formController.inputMap["first_name"] = this.firstName
            formController.inputMap["last_name"] = this.lastName
            formController.inputMap["phone_number"] = this.phoneNumber
            formController.inputMap["email"] = this.email

        }

        requireView().findViewById<OnboardFormEditText>(R.id.firstNameEditText).findViewById<EditText>(R.id.form_edittext).setText(formController.inputMap["first_name"])
        requireView().findViewById<OnboardFormEditText>(R.id.lastNameEditText).findViewById<EditText>(R.id.form_edittext).setText(formController.inputMap["last_name"])
        requireView().findViewById<OnboardFormEditText>(R.id.phoneNumberEditText).findViewById<EditText>(R.id.form_edittext).setText(formController.inputMap["phone_number"])
        requireView().findViewById<OnboardFormEditText>(R.id.emailEditText).findViewById<EditText>(R.id.form_edittext).setText(formController.inputMap["email"])
    }

    /**
     * Reached after fetchProfile, through the presenter, which holds the fragment weakly.
     */
    override fun displayFetchedProfile(viewModel: UpdateProfileModels.ViewModel) {
        hideSpinner()

        setViewModel(viewModel)
    }

    override fun displayUpdatedProfile() {
        hideSpinner()

        showSnackBar(getString(R.string.profile_saved_message))

        // Track profile updated.
        trackEvent(Trackable.AnalyticsAction.updatedProfessionalDetails)

        // Logs out only after an email change the user confirmed; a save with an unchanged email
        // just shows the snackbar.
        if (requireAuthentication) {
            logoutApp()
            router.dismiss(true)
        }
    }
    
    private fun saveData(inputs: HashMap<String, String>) {
        showSpinner()

        // The !! relies on inputs holding every key in fieldKeys; a missing key throws a
        // NullPointerException before interactor.update is called.
        val firstName = inputs["first_name"]!!
        val lastName = inputs["last_name"]!!
        val email = inputs["email"]!!
        val phoneNumber = inputs["phone_number"]!!

        // The Request takes email before phoneNumber, unlike the order of the fields on screen.
        interactor.update(UpdateProfileModels.Request(firstName, lastName, email, phoneNumber))
    }

    // MARK: - FormOperationsDelegate Methods
    override fun updateInput(fieldName: String, value: String) {
        // Receives edits from the fields that configureInputFields gave this fragment as their
        // input delegate.
        formController.inputMap[fieldName] = value
    }

    override fun showErrors(errors: Map<String, ArrayList<String>>) {
        handleInlineErrors(errors)
    }

    override fun submitValues(inputs: HashMap<String, String>) {
        checkAuth(inputs)
    }

    private fun checkAuth(inputs: HashMap<String, String>) {
        // Clears a flag left from an earlier confirmed save, so a later save with an unchanged
        // email does not log out.
        requireAuthentication = false
        // When the submitted email differs from the loaded profile's email, the save waits for a
        // confirmation alert; cancelling saves nothing.
        if (inputs["email"] != viewModel?.email) {

            present(
                getString(R.string.profile_login_change_alert_title),
                getString(R.string.profile_login_change_alert_message),
                includeCancelAction = true
            ) { _, _ ->
                requireAuthentication = true
                saveData(inputs)
            }
        } else {
            saveData(inputs)
        }
    }
}
