/*
 * Shows a dialog pinned to the bottom of the screen where the user enters a lowest and a highest
 * amount, or skips. newInstance sets the delegate and the user name before the fragment is shown.
 * Each onResume then styles the window, fills in the texts, and wires the click listeners and the
 * shared text watcher. On send, both fields are parsed into cents and checked, and only a valid
 * pair dismisses the dialog and reaches the delegate's ballparkEntered. Skip dismisses and calls
 * ballparkSkipped, and typing in either field hides every error shown.
 */
package com.zalmerix.pro.scenes.showQuoteBallPark

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showFollowUpJob.common.BallparkCurrencyEditText
import java.lang.ref.WeakReference

class ShowQuoteBallparkDialog : DialogFragment() {

	/**
	 * Held weakly, so the dialog does not keep the delegate alive; once it is collected, get()
	 * returns null and both callbacks are silently dropped.
	 */
	var ballParkEntryDelegate : WeakReference<BallParkEntryDelegate>? = null
	/**
	 * Inserted into the title text on every resume.
	 */
	var userName = ""

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A theme of 0 lets DialogFragment pick its default theme for the normal style.
		setStyle(DialogFragment.STYLE_NORMAL, 0)
	}

	override fun onResume() {
		super.onResume()

		// The display width is read on each resume and forced onto the root layout, so the card
		// spans the full screen instead of the dialog's default width.
		val displayMetrics = DisplayMetrics()
		val windowManager: WindowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		windowManager.defaultDisplay.getMetrics(displayMetrics)

		val width: Int = displayMetrics.widthPixels

		view?.findViewById<ConstraintLayout>(R.id.ballpark_layout)!!.layoutParams.width = width

		// The window is null until the dialog exists, and then all styling is skipped. Attributes
		// are written back after each change; bottom gravity with a y of 0 keeps the card against
		// the bottom edge.
		dialog?.window?.let {

			val params: WindowManager.LayoutParams = it.attributes
			it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
			params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
			it.attributes = params
			it.setGravity(Gravity.BOTTOM)

			val layoutParams: WindowManager.LayoutParams = it.attributes
			layoutParams.y = 0
			layoutParams.windowAnimations = R.style.DialogAnimations
			it.attributes = layoutParams
		}

		view?.findViewById<TextView>(R.id.ballpark_screen_title)!!.text = "We’ll notify $userName that you will be quoting this job."

		view?.findViewById<View>(R.id.ballpark_close_ic)!!.apply {
			setOnSingleClickListener {
				dismiss()
			}
		}

		// Both fields share one watcher, so editing either one clears the errors on both.
		view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<BallparkCurrencyEditText>(R.id.ballpark_edittext).addTextChangedListener(editTextWatcher)

		view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<BallparkCurrencyEditText>(R.id.ballpark_edittext).addTextChangedListener(editTextWatcher)

		view?.findViewById<View>(R.id.sendEstimateButton)!!.apply {
			setOnSingleClickListener {
				// Each bound stays null while its field is empty; valid starts true and only the
				// checks below clear it.
				var lowest : Int? = null
				var highest : Int? = null
				var valid = true

				// Amounts are sent in cents
				if(view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<BallparkCurrencyEditText>(R.id.ballpark_edittext).text.toString().isEmpty()) {
					view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<View>(R.id.ballpark_edittext_error_highlighter)!!.setHidden(false)
					view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text)!!.setHidden(false)
					view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text).text = "An amount is needed"
				}
				else {
					// The currency prefix, thousands separators and spaces are stripped before
					// scaling; for example, "$ 1,250.75" becomes "1250.75", and movePointRight(2)
					// gives 125075 cents.
					lowest = (view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<BallparkCurrencyEditText>(R.id.ballpark_edittext).text.toString().replace("$ ","").replace(",","").replace(" ","").toBigDecimal().movePointRight(2)).toInt()
				}

				if(view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<BallparkCurrencyEditText>(R.id.ballpark_edittext).text.toString().isEmpty()) {
					view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<View>(R.id.ballpark_edittext_error_highlighter)!!.setHidden(false)
					view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text)!!.setHidden(false)
					view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text).text = "An amount is needed"
					valid = false
				}
				else {
					highest = (view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<BallparkCurrencyEditText>(R.id.ballpark_edittext).text.toString().replace("$ ","").replace(",","").replace(" ","").toBigDecimal().movePointRight(2)).toInt()
					// An empty lowest field leaves lowest null, so this else branch marks the pair
					// invalid even though the highest field was filled.
					if(lowest != null) {
						// Equal amounts also fail, for example 5000 and 5000 cents, and the
						// message appears only under the lowest field.
						if(lowest >= highest) {
							view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<View>(R.id.ballpark_edittext_error_highlighter)!!.setHidden(false)
							view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text)!!.setHidden(false)
							view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text).text = "Lowest estimate must be lower than Highest estimate"
							valid = false
						}
					}
					else {
						valid = false
					}
				}

				if(valid) {
					// Reaching here requires both fields to have parsed, so the delegate receives
					// two non-null cent values; the dialog is dismissed before the callback runs.
					dismiss()
					ballParkEntryDelegate?.get()?.ballparkEntered(lowest, highest)
				}
			}
		}

		// Skip ignores both fields and runs no validation.
		view?.findViewById<View>(R.id.skipEstimateButton)!!.apply {
			setOnSingleClickListener {
				dismiss()
				ballParkEntryDelegate?.get()?.ballparkSkipped()
			}
		}

		view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_title).text = "Lowest"
		view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_title).text = "Highest"

		// Tapping outside closes the dialog like the close icon does, and neither delegate method
		// is called.
		dialog?.setCanceledOnTouchOutside(true)
	}

	/**
	 * The watcher only hides errors and never validates; the safe calls tolerate missing error
	 * views, but the !! on each field container still requires the fragment's view.
	 */
	private val editTextWatcher = object: TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		}

		override fun afterTextChanged(s: Editable?) {
			view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<View>(R.id.ballpark_edittext_error_highlighter)?.setHidden(true)
			view?.findViewById<View>(R.id.ballpark_lowest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text)?.setHidden(true)
			view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<View>(R.id.ballpark_edittext_error_highlighter)?.setHidden(true)
			view?.findViewById<View>(R.id.ballpark_highest_entry_edittext)!!.findViewById<TextView>(R.id.ballpark_edittext_error_text)?.setHidden(true)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The view is not attached here, because DialogFragment places it in the dialog itself.
		return inflater.inflate(R.layout.view_ballpark_entry, container, false)
	}

	companion object {
		/**
		 * Both arguments are optional; with the defaults there is no delegate, so results go
		 * nowhere, and the title shows an empty name.
		 */
		fun newInstance(delegate : WeakReference<BallParkEntryDelegate>? = null, userName: String = "") : ShowQuoteBallparkDialog {
			return ShowQuoteBallparkDialog().apply {
				this.ballParkEntryDelegate = delegate
				this.userName = userName
			}
		}
	}
}
