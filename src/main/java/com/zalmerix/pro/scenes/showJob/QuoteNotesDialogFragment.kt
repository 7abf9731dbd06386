/*
 * Bottom sheet showing a quote's notes, with a close button; taps outside also dismiss it. The
 * caller sets quoteNotes before the view is created. A null value keeps whatever text the layout
 * supplies.
 */
package com.zalmerix.pro.scenes.showJob

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener

class QuoteNotesDialogFragment : BottomSheetDialogFragment() {
    var quoteNotes: String? = null

    companion object {
        fun newInstance(): QuoteNotesDialogFragment {
            return QuoteNotesDialogFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireView().parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_quote_notes_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the notes are set, so the close button works even when quoteNotes is null.
        configure()
        quoteNotes?.let { requireView().findViewById<TextView>(R.id.quoteNotesDetails).text = it }
    }

    private fun configure() {
        dialog?.setCanceledOnTouchOutside(true)
        requireView().findViewById<View>(R.id.quoteNotesCloseButton)
            .setOnSingleClickListener {
                dismiss()
            }
    }
}
