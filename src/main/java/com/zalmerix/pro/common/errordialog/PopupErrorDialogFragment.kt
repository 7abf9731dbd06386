/*
 * Shows an error message in a dialog that ignores outside taps and closes from its cancel or close
 * button. newInstance sets the text, and onSaveInstanceState and onCreate carry it across
 * recreation. onViewCreated then shows it, and onResume sets the layout to 95% of screen width on
 * each resume.
 */
package com.zalmerix.pro.common.errordialog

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
import com.zalmerix.pro.common.extensions.setOnSingleClickListener

class PopupErrorDialogFragment : DialogFragment() {
    /**
     * Set through newInstance and kept in the saved state, so a recreated dialog shows it again.
     */
    var errorMsg: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 0)
        // Runs before the view exists, so a restored message is set before onViewCreated reads it;
        // a null bundle keeps the newInstance value.
        savedInstanceState?.getString(KEY_ERROR)?.let { errorMsg = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_ERROR, errorMsg)
    }

    override fun onResume() {
        super.onResume()
        val displayMetrics = DisplayMetrics()
        (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        // Example: a screen 1080 pixels wide gives 1080 * 95 / 100 = 1026, with integer division
        // dropping any fraction.
        val deviceWidth = displayMetrics.widthPixels
        // dialog takes 95% of the screen width
        view?.findViewById<ConstraintLayout>(R.id.error_layout)!!.layoutParams.width = deviceWidth * 95 / 100
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCanceledOnTouchOutside(false)
        val contentView = inflater.inflate(R.layout.view_dialog_error, container, false)
        // Both buttons dismiss with state loss allowed, so a click after the host saved its state
        // still closes the dialog.
        contentView.findViewById<Button>(R.id.cancelButton).setOnSingleClickListener { this.dismissAllowingStateLoss() }
        contentView.findViewById<ImageButton>(R.id.error_closeButton).setOnSingleClickListener { this.dismissAllowingStateLoss() }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.error_text).text = errorMsg
    }

    companion object {
        private const val KEY_ERROR = "error"

        fun newInstance(error: String?) = PopupErrorDialogFragment().apply {
            // A null error falls back to a fixed text.
            errorMsg = error ?: "Unknown Error"
        }
    }
}
