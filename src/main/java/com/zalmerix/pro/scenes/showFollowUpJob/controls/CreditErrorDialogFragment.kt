/*
 * Shows a modal error dialog whose message and button label depend on an ErrorType, and passes the
 * main button press to a weakly held delegate before closing. A caller builds it with newInstance.
 * The error type is kept across recreation through the saved-state bundle, and onAttach finds a
 * delegate from the parent fragment or context when none is set. onCreateView inflates the layout,
 * wires both buttons and fills the text for the current type, then onResume widens the layout to
 * 95% of the screen.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.controls

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import java.lang.ref.WeakReference

class CreditErrorDialogFragment : androidx.fragment.app.DialogFragment() {
    /**
     * The delegate is held weakly so the dialog does not keep it alive. A recreated fragment takes
     * its host as delegate again and its error type from the saved state.
     */
    var creditErrorDelegate: WeakReference<ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate>? = null
    /**
     * The default DESCRIPTION_ERROR is what shows when the fragment is made without newInstance
     * and has no saved state.
     */
    var errorType: ErrorType = ErrorType.DESCRIPTION_ERROR

    companion object {
        /**
         * Bundle key under which the enum constant's name is stored.
         */
        private const val KEY_ERROR_TYPE = "error_type"

        /**
         * Sets plain fields on the new instance, not fragment arguments; the delegate may stay
         * null here for onAttach to fill in.
         */
        fun newInstance(
            delegate: WeakReference<ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate>? = null,
            errorType: ErrorType
        ) =
            CreditErrorDialogFragment().apply {
                this.creditErrorDelegate = delegate
                this.errorType = errorType
            }
    }

    enum class ErrorType {
        CREDIT_ERROR,
        DESCRIPTION_ERROR,
        AMOUNT_ERROR,
        ADDRESS_ERROR,
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Looks for a host only when no live delegate is held, so one passed to newInstance wins;
        // the parent fragment is checked before the context.
        if (creditErrorDelegate?.get() == null) {
            val host = parentFragment as? ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate
                ?: context as? ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate
            host?.let { creditErrorDelegate = WeakReference(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default theme for STYLE_NORMAL.
        setStyle(DialogFragment.STYLE_NORMAL, 0)
        // This runs before onCreateView, which reads errorType; valueOf throws
        // IllegalArgumentException if the saved name matches no constant.
        savedInstanceState?.getString(KEY_ERROR_TYPE)?.let { errorType = ErrorType.valueOf(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_ERROR_TYPE, errorType.name)
    }

    /**
     * Reads the parameter, not the field. Only CREDIT_ERROR labels the button "Send a message";
     * every other type says "OK", yet the button still calls the delegate in every case.
     */
    fun setupErrorDialog(rootview: View, errorType: ErrorType) {
        when(errorType){
            ErrorType.DESCRIPTION_ERROR -> {
                rootview.findViewById<TextView>(R.id.credit_error_text).text = "The description is empty"
                rootview.findViewById<Button>(R.id.sendMessageButton).setText("OK")
            }
            ErrorType.CREDIT_ERROR -> {
                rootview.findViewById<TextView>(R.id.credit_error_text).text = "This homeowner doesn't have a valid Credit Card. You can continue when they update their Credit Card info."
                rootview.findViewById<Button>(R.id.sendMessageButton).setText("Send a message")
            }
            ErrorType.AMOUNT_ERROR -> {
                rootview.findViewById<TextView>(R.id.credit_error_text).text = "The quote amount is wrong"
                rootview.findViewById<Button>(R.id.sendMessageButton).setText("OK")
            }
            ErrorType.ADDRESS_ERROR -> {
                rootview.findViewById<TextView>(R.id.credit_error_text).text = "The address is empty"
                rootview.findViewById<Button>(R.id.sendMessageButton).setText("OK")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val displayMetrics = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Dialog takes 95% of the screen width
        val width = displayMetrics.widthPixels
        // On a 1080-pixel-wide screen the layout gets 1080 * 95 / 100 = 1026 pixels; integer
        // division truncates any remainder.
        val layout =
            view?.findViewById<ConstraintLayout>(R.id.credit_error_layout)?.layoutParams

        // The !! throws if the layout is missing.
        layout!!.width = (width * 95 / 100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only outside touches are blocked here; back still closes the dialog, as isCancelable
        // keeps its default.
        dialog?.setCanceledOnTouchOutside(false)
        val view: View = inflater.inflate(R.layout.view_dialog_credit_error, container, false)
        view.findViewById<Button>(R.id.sendMessageButton).apply {
            // The delegate is called only if it is still reachable, and dismissing with state loss
            // allowed keeps the close working after state has been saved.
            this.setOnSingleClickListener {
                this@CreditErrorDialogFragment.creditErrorDelegate?.get()?.sendCreditErrorMessage()
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<AppCompatImageButton>(R.id.creditErrorCloseButton).apply {
            // The close button only dismisses and never notifies the delegate.
            this.setOnSingleClickListener {
                dismissAllowingStateLoss()
            }
        }
        // By now onCreate has restored errorType from any saved state, so the recreated dialog
        // shows the same message.
        setupErrorDialog(view, errorType)
        return view
    }
}
