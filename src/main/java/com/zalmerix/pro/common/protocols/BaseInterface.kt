/*
 * Gives fragments and activities a shared set of UI helpers as default methods, all reaching the
 * screen through the host activity that baseActivity resolves from whichever component implements
 * it. The only state is the spinner property, which the implementer supplies and which showSpinner
 * and hideSpinner share; the inline-error and snackbar paths hide it first. Errors go inline onto
 * tagged form fields, through a freshly built ErrorRouter, or into dialogs and snackbars posted to
 * the UI thread. Logging out resolves the authentication worker from the dependencies and restarts
 * the app at the login screen.
 */
package com.zalmerix.pro.common.protocols

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.ErrorRouter
import com.zalmerix.pro.common.FragmentDelegate
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.common.controls.SpinnerDialogFragment
import com.zalmerix.pro.common.extensions.showPopupError
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import java.lang.ref.WeakReference

interface BaseInterface: FragmentDelegate, HasDependencies {
    /**
     * Storage must come from the implementing class because an interface cannot hold state;
     * showSpinner replaces the reference and hideSpinner dismisses through it, but nothing here
     * resets it to null.
     */
    var spinner: SpinnerDialogFragment?

    override fun handleInlineErrors(errors: Map<String, ArrayList<String>>?) {
        // A null map returns before the spinner is hidden, so in that case the spinner stays up.
        errors ?: return

        hideSpinner()

        var element: OnboardFormEditText? = null
        // Keys are walked in reverse, so the last field assigned to element is the first matching
        // key in map order; with keys email then password both matched, password is visited first
        // and email last, so email gets focus.
        errors.keys.reversed().forEach { key ->
            val messages = errors[key]
            if (!messages.isNullOrEmpty()) {
                // Fields are found by a view tag equal to the error key, and only inside a
                // BaseFragment's view; a key with no tagged field, or an implementer that is not a
                // BaseFragment, shows nothing.
                baseFragment?.view?.findViewWithTag<OnboardFormEditText>(key)?.let {
                    it.showError(messages)
                    element = it
                }
            }
        }

        element?.requestFocus()
    }

    /**
     * A Fragment yields its host activity, which is null while detached; most helpers below
     * quietly do nothing when this is null.
     */
    val baseActivity: FragmentActivity?
        get() = when(this) {
            is Fragment -> activity
            is AppCompatActivity -> this
            is FragmentActivity -> this
            else -> null
        }

    val baseFragment: Fragment?
        get() = if (this is BaseFragment) this else null

    override fun handleEntityTooLarge() {
    }

    /**
     * With no activity the whole block is skipped, including the worker's logout. NEW_TASK with
     * CLEAR_TASK discards the existing task, so the login screen becomes the only activity and
     * Back cannot return to signed-in screens.
     */
    override fun logoutApp() {
        baseActivity?.also { activity ->
            getAuthenticationWorker().logout()
            val intent = Intent(activity, BaseLoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
        }
    }

    fun hideKeyboard() {
        val inputManager: InputMethodManager =
            baseActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // check if no view has focus:
        val view: View? = baseActivity?.currentFocus
        if (view == null) {
            // toggleSoftInput would open a hidden keyboard, so it is called only while the input
            // method is accepting text.
            if (inputManager.isAcceptingText) {
                inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0)
            }
        } else {
            if (view is EditText) {
                // Reassigning the text as a plain String drops any spans, such as unfinished
                // composing text, before the keyboard is hidden.
                view.setText(view.text.toString())
            }
            inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun routeError(error: Exception?) {
        getErrorRouter().handleError(error)
    }

    /**
     * A new router is built for each error, holding this only through a WeakReference so the
     * router does not keep the screen alive.
     */
    private fun getErrorRouter(): ErrorRouter {
        return ErrorRouter(WeakReference(this))
    }

    /**
     * Both tab helpers look up tabsView in the host activity's layout and do nothing if the
     * activity or the view is missing.
     */
    fun hideTabs() {
        baseActivity
            ?.findViewById<LinearLayout>(R.id.tabsView)
            ?.visibility = View.GONE
    }

    fun showTabs() {
        baseActivity
            ?.findViewById<LinearLayout>(R.id.tabsView)
            ?.visibility = View.VISIBLE
    }

    override fun showAlertDialog(message: String?) {
        baseActivity?.also {
            it.showPopupError(message)
        }
    }

    fun present(title: String, message: String? = null, includeCancelAction: Boolean = false, customView: View? = null, positiveHandler: (DialogInterface, Int) -> Unit = { _, _ -> }) {
        baseActivity?.also { activity ->

            activity.runOnUiThread {
                val builder = AlertDialog.Builder(activity)
                // Cancelability follows includeCancelAction: without a Cancel button, Back and
                // outside taps cannot dismiss the dialog, leaving OK as the only way out.
                builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(includeCancelAction)
                    .setPositiveButton("OK") { dialog, which ->
                        positiveHandler.invoke(dialog, which)
                    }
                // The Cancel button only dismisses; positiveHandler runs solely for OK.
                if (includeCancelAction) { builder.setNegativeButton("Cancel") { _, _ -> } }
                customView?.let {
                    builder.setView(customView)
                }
                builder.show()
            }
        }
    }

    /**
     * Resolved from the shared dependencies on each logout rather than cached.
     */
    private fun getAuthenticationWorker(): AuthenticationWorkerType {
        return dependencies.resolveAuthenticationWorker()
    }

    fun showSnackBar(message: String, length: Int = Snackbar.LENGTH_LONG, messageColor: Int? = null) {
        // The spinner is hidden even when no activity is available to show the snackbar.
        hideSpinner()
        baseActivity
            ?.also { activity ->
                activity.runOnUiThread {


                    // Anchored to the content root so it works in any activity layout; the Hide
                    // action dismisses this same instance.
                    val snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), message, length)
                    snackbar.setAction(R.string.hide_snackbar) {
                        snackbar.dismiss()
                    }

                    val snackbarLayout: View = snackbar.view
                    val textView =
                        snackbarLayout.findViewById<TextView>(R.id.snackbar_text)

                    // Without messageColor the text defaults to the platform holo_green_light
                    // color.
                    val color = messageColor
                        ?: ContextCompat.getColor(activity, android.R.color.holo_green_light)
                    textView.setTextColor(color)


                    snackbar.show()
                }
            }
    }

    fun showSpinner(message: String = "") {
        // Any spinner already shown is dismissed first, then a new instance replaces the
        // reference. A host activity must be attached.
        hideSpinner()
        this.spinner = SpinnerDialogFragment.newInstance(message)
        this.spinner?.show(baseActivity!!.supportFragmentManager, "spinner")
    }

    fun hideSpinner() {
        // Only a fragment shown as a dialog is dismissed; dismissAllowingStateLoss lets this run
        // after the activity has saved its state without throwing.
        if (spinner?.showsDialog == true) {
            spinner?.dismissAllowingStateLoss()
        }
    }

}
