/*
 * Shows the quote notes "see more" link only when the notes text is ellipsized. When it is, the
 * link and the text both open a dialog holding the quote's notes. When it is not, the link is
 * hidden.
 */
package com.zalmerix.pro.scenes.showJob

import android.view.View
import android.widget.TextView
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.isEllipsized
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels

internal class QuoteNotesSeeMoreAction(
  private val fragment: ShowJobFragment,
  private val quote: ShowJobModels.QuoteViewModel?,
) : () -> Unit {
  override operator fun invoke() {

    // Requires the fragment's view to exist, since every lookup here uses !! and throws if it is
    // null.
    if (fragment.view!!.findViewById<TextView>(R.id.quoteNotesText).isEllipsized()) {

      fragment.view!!.findViewById<View>(R.id.quoteNotesSeeMoreLink).setHidden(false)

      fragment.view!!.findViewById<View>(R.id.quoteNotesSeeMoreLink).setOnSingleClickListener {
        val dialog = QuoteNotesDialogFragment.newInstance()
        // A null quote leaves the dialog's notes null.
        dialog.quoteNotes = quote?.notes
        dialog.show(fragment.childFragmentManager ?: return@setOnSingleClickListener, "QuoteNotesDialogFragment")
      }

      fragment.view!!.findViewById<View>(R.id.quoteNotesText).setOnSingleClickListener {
        val dialog = QuoteNotesDialogFragment.newInstance()
        dialog.quoteNotes = quote?.notes
        dialog.show(fragment.childFragmentManager ?: return@setOnSingleClickListener, "QuoteNotesDialogFragment")
      }
    } else {
      // The link is hidden when the full notes fit.
      fragment.view!!.findViewById<View>(R.id.quoteNotesSeeMoreLink).setHidden(true)

    }
  }

}
