/*
 * Shows an invoice summary card as a centred, dimmed dialog. After newInstance, the caller sets
 * the delegate and the three strings. Each onResume sizes the layout to the screen, styles the
 * window, fills the card and message, and wires the button, so the values must be set before the
 * dialog resumes. The message is cut to seven lines once it is laid out. The positive button
 * notifies the weakly held delegate and then dismisses; outside touches do not cancel.
 */
package com.zalmerix.pro.scenes.showJob

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import java.lang.ref.WeakReference

class InvoiceMsgDialogFragment : DialogFragment() {
    /**
     * If this is null or its referent has been collected, the button just dismisses.
     */
    var delegate: WeakReference<InvoiceMsgDelegate>? = null
    var invoiceMsg: String = ""
    var invoiceDetailsDate: String = ""
    var invoiceDetailsAmount: String = ""

    companion object {
        fun newInstance(): InvoiceMsgDialogFragment {
            return InvoiceMsgDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 lets STYLE_NORMAL choose its default theme.
        setStyle(STYLE_NORMAL, 0)
    }

    /**
     * This runs on every resume, so the text, listeners and layout listener are applied again each
     * time.
     */
    override fun onResume() {
        super.onResume()
        configureDialogWindows()
    }

    private fun configureDialogWindows() {
        val metrics = DisplayMetrics()
        // The fragment must be attached; with a null context, the cast to a non-null WindowManager
        // throws.
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).layoutParams.apply {
            // Multiplying first keeps the 95%: a 1080 px screen gives 1080 * 95 / 100 = 1026 px.
            this.width = width * 95 / 100
        }
        dialog?.window?.apply {
            // Changes to the params only reach the window when they are assigned back through
            // attributes.
            val params: WindowManager.LayoutParams = attributes
            setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            attributes = params
            setGravity(Gravity.CENTER)
            attributes.apply {
                // With CENTER gravity, y is a 100 px vertical offset from the centre.
                y = 100
                windowAnimations = R.style.DialogAnimations
                attributes = this
            }
        }
        // backgroundTintList on a View needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).findViewById<View>(R.id.invoice_msg_card)
                .findViewById<CardView>(R.id.jobstate_icon_card)
                .apply { backgroundTintList = ColorStateList.valueOf(requireContext().resources.getColor(R.color.dodger_blue)) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).findViewById<View>(R.id.invoice_msg_card)
            .findViewById<CardView>(R.id.jobstate_icon_card)
            .findViewById<ImageView>(R.id.jobstate_icon)
            .apply { setImageResource(R.drawable.ic_receipt_on_light) }

        requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).findViewById<View>(R.id.invoice_msg_card)
            .findViewById<TextView>(R.id.jobstate_text)
            .apply { text = "Invoice" }
        // Only the exact string "$0.00" becomes "Free". Any other string, including an empty one,
        // is shown as given.
        requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).findViewById<View>(R.id.invoice_msg_card)
            .findViewById<TextView>(R.id.jobstate_service_text)
            .apply { text = if (invoiceDetailsAmount != "$0.00")invoiceDetailsAmount else "Free" }
        requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).findViewById<View>(R.id.invoice_msg_card)
            .findViewById<TextView>(R.id.jobstate_dateTextView)
            .apply { text = invoiceDetailsDate }
        requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).findViewById<TextView>(R.id.follow_up_msg_text)
            .apply {
                // Resetting the full message here means each resume truncates from the whole text,
                // not from an already shortened one.
                text = invoiceMsg
            }
        requireView().findViewById<ConstraintLayout>(R.id.invoice_msg_layout).findViewById<TextView>(R.id.follow_up_msg_text).apply {
            // Allows at most 7 lines, with "...\"" marking the cut.
            makeTextViewResizable(this, 7, "...\"")
        }
        requireView().findViewById<View>(R.id.invoice_positive_button)
            .setOnSingleClickListener {
                delegate?.get()?.invoiceDismissed()
                dismiss()
            }
        // Outside taps are ignored, so the positive button is the way out.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_invoice_msg, container, false)

    private fun makeTextViewResizable(
        tv: TextView,
        maxLine: Int, expandText: String) {
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto: ViewTreeObserver = tv.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val obs: ViewTreeObserver = tv.viewTreeObserver
                obs.removeGlobalOnLayoutListener(this)

                // Without a positive line limit, cut after the first line and append the expand text
                var lineEndIndex: Int
                if (maxLine <= 0) {
                    lineEndIndex = tv.layout.getLineEnd(0)
                    tv.text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1).toString() + " " + expandText
                } else if (tv.lineCount > maxLine) {
                    lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                    tv.text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1).toString() + " " + expandText
                }
            }
        })
    }
}
