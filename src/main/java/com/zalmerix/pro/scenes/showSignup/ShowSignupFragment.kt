/*
 * Runs a signup screen that keeps six text fields in a FormController, which holds their current
 * values, error lists and validators under shared string keys. Each field reports typed text back
 * through updateInput. Tapping signup runs the validations, and the fragment then receives either
 * errors in showErrors or the collected values in submitValues, which builds a signup request for
 * the interactor. Results come back through displaySignup, displayValidateRegion and
 * dismissSignup. A region check starts each time the view is created.
 */
package com.zalmerix.pro.scenes.showSignup

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.controls.forms.FormController
import com.zalmerix.pro.common.controls.forms.FormOperationsDelegate
import com.zalmerix.pro.common.controls.forms.confirmPasswordValidator
import com.zalmerix.pro.common.controls.forms.emailValidator
import com.zalmerix.pro.common.controls.forms.passwordValidator
import com.zalmerix.pro.common.controls.forms.phoneValidator
import com.zalmerix.pro.common.controls.forms.requiredFieldValidator
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showLogin.common.AuthenticationDelegate
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupBusinessLogic
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupDisplayable
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupModels
import com.zalmerix.pro.scenes.showSignup.common.ShowSignupRoutable
import com.zalmerix.pro.scenes.showSignup.common.ValidateRegionPopupDialogDelegate
import kotlinx.android.synthetic.main.fragment_show_signup.*
import java.lang.ref.WeakReference

class ShowSignupFragment : BaseFragment(),
    ShowSignupDisplayable,
    Trackable,
    HasDependencies,
    FormOperationsDelegate,
    ValidateRegionPopupDialogDelegate {

    /**
     * These keys index inputMap, errorMap and validatorMap, and submitValues reads the same
     * strings, so renaming one means changing every use.
     */
    private val fieldKeys = listOf("first_name", "last_name", "email", "phone_number", "password", "confirm_password")
    private val formController = FormController()

    /**
     * Being lazy, dependencies are resolved on first use rather than at construction, and the
     * presenter holds this fragment only through a WeakReference.
     */
    val interactor: ShowSignupBusinessLogic by lazy {
        ShowSignupInteractor(
            ShowSignupPresenter(WeakReference(this)),
            dependencies.resolveAuthenticationWorker(),
            dependencies.resolveAPISessionService()
        )
    }

    val router: ShowSignupRoutable by lazy {
        ShowSignupRouter(WeakReference(this))
    }

    /**
     * When this is null or its target has been collected, a successful signup still dismisses the
     * screen but notifies no one.
     */
    var authenticationDelegate : WeakReference<AuthenticationDelegate>?= null

    /**
     * Built on first use, so each invalid-region result shows this same dialog instance.
     */
    private val validateRegionPopupDialogFragment by lazy {
        ValidateRegionPopupDialogFragment.newInstance(WeakReference(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_show_signup, container, false)

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideTabs()
        // Fills the controller's maps and validators before the input fields are given this
        // fragment as their delegate.
        setupFormController()
        configureInputFields()
        loadUI()

        trackScreen(Trackable.AnalyticsAction.viewedSignupScreen)
        // The button only starts validation; submission continues in the delegate callbacks below.
        view.findViewById<View>(R.id.signupButton).setOnSingleClickListener {
            formController.runValidations()
        }
        view.findViewById<View>(R.id.loginButton).setOnSingleClickListener {
            router.dismiss(true)
            // The delegate is forwarded so a login on the next screen can report authentication to
            // the same listener.
            router.showLogin(true, authenticationDelegate)
        }
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener { router.dismiss(true) }
        // The answer arrives in displayValidateRegion.
        interactor.validateRegion()
    }

    private fun loadUI(){
        // Html.fromHtml renders the string's markup, and LinkMovementMethod makes the links in it
        // tappable.
        pro_signup_disclaimer.text = Html.fromHtml(getString(R.string.pro_splash_signup_subscribe_disclaimer))
        pro_signup_disclaimer.movementMethod = LinkMovementMethod.getInstance()
        // The password fields are compound views, so the masking is applied to their inner
        // form_edittext.
        passwordEditText.findViewById<EditText>(R.id.form_edittext).transformationMethod = PasswordTransformationMethod.getInstance()
        confirmPasswordEditText.findViewById<EditText>(R.id.form_edittext).transformationMethod = PasswordTransformationMethod.getInstance()
    }

    /* ShowSignupDisplayable */

    override fun displaySignup(response: ShowSignupModels.ViewModel) {
        // Hides the spinner shown by submitValues, tells the delegate if it is still alive, then
        // closes the screen.
        hideSpinner()
        authenticationDelegate?.get()?.didAuthenticate()
        router.dismiss(true)
    }

    private fun setupFormController() {
        fieldKeys.forEach {
            // Every field starts as an empty string with an empty error list.
            formController.inputMap[it] = ""
            formController.errorMap[it] = ArrayList()
        }

        val validatorMap = formController.validatorMap
        validatorMap["first_name"] = listOf(requiredFieldValidator)
        validatorMap["last_name"] = listOf(requiredFieldValidator)
        // Validators are listed in the order given, with the required check first.
        validatorMap["email"] = listOf(requiredFieldValidator, emailValidator)
        validatorMap["phone_number"] = listOf(requiredFieldValidator, phoneValidator)
        validatorMap["password"] = listOf(requiredFieldValidator, passwordValidator)
        validatorMap["confirm_password"] = listOf(requiredFieldValidator, confirmPasswordValidator)

        // Lets the controller call back into updateInput, showErrors and submitValues here.
        formController.formOperationsDelegate = this
    }

    private fun configureInputFields() {
        pro_signup_disclaimer.text =
            Html.fromHtml(getString(R.string.pro_splash_signup_subscribe_disclaimer))
        pro_signup_disclaimer.movementMethod = LinkMovementMethod.getInstance()

        val delegate: FormOperationsDelegate = this

        firstNameEditText.setInputDelegate(delegate)
        lastNameEditText.setInputDelegate(delegate)
        emailEditText.setInputDelegate(delegate)
        phoneNumberEditText.setInputDelegate(delegate)
        // The phone field gets an extra text watcher on top of the delegate.
        phoneNumberEditText.addPhoneTextWatcher()
        passwordEditText.setInputDelegate(delegate)
        passwordEditText.findViewById<EditText>(R.id.form_edittext).transformationMethod = PasswordTransformationMethod.getInstance()
        confirmPasswordEditText.setInputDelegate(delegate)
        confirmPasswordEditText.findViewById<EditText>(R.id.form_edittext).transformationMethod = PasswordTransformationMethod.getInstance()
    }

    override fun updateInput(fieldName: String, value: String) {
        formController.inputMap[fieldName] = value
    }

    override fun showErrors(errors: Map<String, ArrayList<String>>) {
        handleInlineErrors(errors)
    }

    override fun submitValues(inputs: HashMap<String, String>) {
        showSpinner(getString(R.string.loading))
        // Arguments are passed by position in the order first name, last name, email, phone,
        // password, confirmation; each !! throws a NullPointerException if that key is absent from
        // inputs.
        val request = SignupModels.Request(
            inputs["first_name"]!!,
            inputs["last_name"]!!,
            inputs["email"]!!,
            inputs["phone_number"]!!,
            inputs["password"]!!,
            inputs["confirm_password"]!!
        )

        interactor.performSignup(request)
    }

    override fun displayValidateRegion(isValid: Boolean) {
        // A valid region does nothing; an invalid one shows the popup under this tag.
        if (!isValid) {
            validateRegionPopupDialogFragment.show(childFragmentManager, "ValidateRegionPopupDialogFragment")
        }
    }

    override fun dismissSignup() {
        // The no-argument Handler posts to the current thread's looper, so the dismiss runs 600 ms
        // after this call.
        Handler().postDelayed({
            router.dismiss(true)
        }, 600)
    }
}
