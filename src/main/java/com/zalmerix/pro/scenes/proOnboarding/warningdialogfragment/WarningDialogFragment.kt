/*
 * Shows a confirmation dialog whose message and cancel-button visibility depend on the warning
 * type. When the user proceeds, it tells a delegate which type was confirmed. The delegate is held
 * weakly, and if none was passed to newInstance, onCreate falls back to the parent fragment or
 * activity when either implements WarningDialogDelegate. The type comes from setWarningType, is
 * saved under KEY_WARNING_TYPE and restored in onCreate. It is then applied to the text in
 * onViewCreated, or immediately if the view already exists. Every button dismisses the dialog, but
 * only proceed notifies the delegate.
 */
package com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.WarningDialogDelegate

import java.lang.ref.WeakReference

class WarningDialogFragment : DialogFragment() {

    /**
     * Types are saved by name and restored with valueOf. Renaming a constant therefore makes
     * restoring a dialog saved under the old name throw IllegalArgumentException.
     */
    enum class WarningDialogType {
        PaymentEditWarning,
        CompanyEditWarning,
        UnsavedProgressWarning
    }

    /**
     * Held weakly so the dialog does not keep its host alive. It is null until set by newInstance
     * or resolved in onCreate.
     */
    var leavePageWarningDelegate: WeakReference<WarningDialogDelegate>? = null
    private var warningDialogType: WarningDialogType? = null

    companion object {
        private const val KEY_WARNING_TYPE = "warning_dialog_type"

        fun newInstance(delegate: WeakReference<WarningDialogDelegate>? = null): WarningDialogFragment {
            val fragment = WarningDialogFragment()
            fragment.leavePageWarningDelegate = delegate
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 0)
        // Restores a type that onSaveInstanceState stored before the fragment was recreated.
        savedInstanceState?.getString(KEY_WARNING_TYPE)?.let {
            warningDialogType = WarningDialogType.valueOf(it)
        }
        // A delegate passed to newInstance is not saved in the bundle, so after recreation it must
        // be found again from the parent fragment first, then the activity.
        if (leavePageWarningDelegate?.get() == null) {
            val host = (parentFragment as? WarningDialogDelegate) ?: (activity as? WarningDialogDelegate)
            if (host != null) {
                leavePageWarningDelegate = WeakReference(host)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no type set, nothing is stored, and the restored dialog keeps a null type.
        warningDialogType?.let { outState.putString(KEY_WARNING_TYPE, it.name) }
    }


    override fun onResume() {
        super.onResume()
        val displayMetrics = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        // dialog takes 95% of the screen width
        (view!!.findViewById<ConstraintLayout>(R.id.warning_layout).layoutParams).width =
            width * 95 / 100
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only taps outside the dialog are blocked from closing it; the buttons remain the way to
        // dismiss it.
        dialog?.setCanceledOnTouchOutside(false)

        val view: View = inflater.inflate(R.layout.view_dialog_warning, container, false)

        val proceedButton: Button = view.findViewById(R.id.proceedButton)
        proceedButton.setOnSingleClickListener {
            // The dialog is dismissed before the delegate is notified. State loss is allowed so
            // that a click arriving after the host saved its state does not throw.
            dismissAllowingStateLoss()
            // The type may be null if it was never set, and it is passed on unchanged.
            leavePageWarningDelegate?.get()?.goToPage(warningDialogType)
        }

        val cancleButton: Button = view.findViewById(R.id.cancelButton)
        cancleButton.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }

        val closeButton: ImageButton =
            view.findViewById<ImageButton>(R.id.warning_closeButton)
        closeButton.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
        return view

    }

    /**
     * Before the view exists, this only stores the type, and onViewCreated applies it later.
     */
    fun setWarningType(type: WarningDialogType) {
        warningDialogType = type
        view?.findViewById<TextView>(R.id.warning_text)?.apply {
            text = getWarningMessage(warningDialogType)
        }
    }

    /**
     * Besides returning the message, this shows or hides the cancel button, so it needs a live
     * view; both callers only call it once a view is present. A null type gives empty text and
     * leaves the cancel button as laid out.
     */
    private fun getWarningMessage(type: WarningDialogType?): String {
        return when(type) {
            WarningDialogType.PaymentEditWarning -> {
                requireView().findViewById<Button>(R.id.cancelButton).isHidden = false
                getString(R.string.onboard_payment_warning_msg)
            }
            WarningDialogType.CompanyEditWarning -> {
                requireView().findViewById<Button>(R.id.cancelButton).isHidden = false
                getString(R.string.onboard_company_warning_msg)
            }
            WarningDialogType.UnsavedProgressWarning -> {
                requireView().findViewById<Button>(R.id.cancelButton).isHidden = true
                getString(R.string.oboard_unsaved_info_msg)
            }
            else -> ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a type that was restored in onCreate or set before the view was created.
        view?.findViewById<TextView>(R.id.warning_text)?.apply {
            text = getWarningMessage(warningDialogType)
        }
    }
}
