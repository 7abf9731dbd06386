/*
 * newInstance stores the text on a new fragment, and onCreateView builds a centered spinner with a
 * text line below it only when that text is non-empty.
 */
package com.zalmerix.pro.common.controls

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * A modal progress indicator with an optional message, shown while a request runs.
 */
class SpinnerDialogFragment : DialogFragment() {
    var message: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Blocks dismissal by back press or outside touch, so the dialog closes only when it is
        // dismissed in code.
        isCancelable = false
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Padding values are pixels, not density-independent units.
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            if (message.isNotEmpty()) addView(TextView(context).apply { text = message })
        }
    }

    companion object {
        fun newInstance(message: String) = SpinnerDialogFragment().apply { this.message = message }
    }
}
