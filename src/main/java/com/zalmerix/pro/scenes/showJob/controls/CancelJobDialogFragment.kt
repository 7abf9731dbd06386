/*
 * Shows a dialog that asks for a cancellation reason and passes the typed text to a
 * CancelJobDelegate. newInstance stores the delegate as a WeakReference. When that reference is
 * missing or cleared, onAttach falls back to the parent fragment or the host context. In
 * onCreateView, close and cancel only dismiss, while submit checks the text, notifies the delegate
 * and then dismisses.
 */
package com.zalmerix.pro.scenes.showJob.controls

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import java.lang.ref.WeakReference

class CancelJobDialogFragment : DialogFragment() {

    /**
     * Held weakly and not written to the saved state, so after recreation it stays null until
     * onAttach finds a delegate again.
     */
    var delegate: WeakReference<CancelJobDelegate>? = null

    companion object {

        fun newInstance(delegate: WeakReference<CancelJobDelegate>?)  =
            CancelJobDialogFragment().apply {
                this.delegate = delegate
                isCancelable = true
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only looks for a fallback when no live delegate is held, and the parent fragment wins
        // over the context.
        if (delegate?.get() == null) {
            (parentFragment as? CancelJobDelegate ?: context as? CancelJobDelegate)?.let {
                delegate = WeakReference(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 0)
    }

    override fun onResume() {
        super.onResume()
        val displayMetrics = DisplayMetrics()
        val windowManager = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        // Multiplying first keeps the 95%: a 1080 px wide screen gives 1080 * 95 / 100 = 1026. This
        // runs in onResume because requireView() needs the inflated view.
        requireView().findViewById<FrameLayout>(R.id.containerView).layoutParams.width = width * 95 / 100
    }

    override fun onCreateView(
        inflater: LayoutInflater,  container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Outside touches do not dismiss it, but back still does because newInstance marks it
        // cancelable.
        dialog?.setCanceledOnTouchOutside(false)

        val view = inflater.inflate(R.layout.fragment_dialog_cancel_job, container, false)


        view.findViewById<Button>(R.id.closeButton).setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.submitButton).setOnClickListener {
            // An empty reason sets an error on the field and keeps the dialog open, and nothing is
            // sent.
            if(view.findViewById<EditText>(R.id.cancelEditText).text.isEmpty()) {
                view.findViewById<EditText>(R.id.cancelEditText).error = getString(R.string.job_cancel_error_title)
            } else {
                // With no live delegate the text is dropped, yet the dialog still dismisses.
                delegate?.get()?.submitCancelJob(
                    (this.view?.findViewById<EditText>(R.id.cancelEditText) as EditText).text.toString()
                )
                dismissAllowingStateLoss()
            }
        }

        return view
    }
}
