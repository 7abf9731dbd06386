/*
 * Shows a modal calendar that lets the user pick a date from today up to a bound computed by the
 * `add` extension, and reports the pick through a weakly held delegate. `newInstance` sets the
 * delegate, and `onViewCreated` attaches listeners before setting the calendar range. `onResume`
 * sizes the content to most of the screen width. The continue button is enabled only while the
 * calendar has a selection.
 */
package com.zalmerix.pro.scenes.selectJobEta.controls

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.pro.R
import kotlinx.android.synthetic.main.fragment_select_date_dialog.*
import java.lang.ref.WeakReference
import java.util.Date

class SelectDateDialogFragment : DialogFragment()
{
    /**
     * Held weakly, so the dialog does not keep the delegate alive; once the reference is cleared,
     * button taps report nothing.
     */
    var delegate: WeakReference<SelectedDateDelegate>? = null


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, 0)
    }

    override fun onResume()
    {
        super.onResume()

        val displayMetrics = DisplayMetrics()
        val windowmanager: WindowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowmanager.defaultDisplay.getMetrics(displayMetrics)

        // Integer arithmetic, so a 1080-pixel-wide screen gives 1080 * 95 / 100 = 1026 pixels.
        val width = displayMetrics.widthPixels

        // This is 95% of screen width
        containerView.layoutParams.width = width * 95 / 100
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Lets a tap outside the dialog dismiss it, alongside the `isCancelable` flag set in
        // `newInstance`.
        dialog?.setCanceledOnTouchOutside(true)

        return inflater.inflate(R.layout.fragment_select_date_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        loadListeners()
        loadUI()
    }

    private fun loadUI()
    {
        // Limits choices to the range from today to the computed bound, then syncs the button with
        // whatever selection the calendar already has.
        calendarView.state()
                .edit()
                .setMinimumDate(Date())
                .setMaximumDate(Date().add(1, 1))
                .commit()

        continueButton.enable()
    }

    private fun loadListeners()
    {
        // Every selection change re-checks whether the continue button may be enabled.
        calendarView.setOnDateChangedListener { widget, date, _ ->

            continueButton.enable()
        }

        continueButton.setOnClickListener {

            val selectedDate = calendarView.selectedDate

            // Ignores taps when nothing is selected, which matches the disabled button state.
            if (selectedDate == null)
                return@setOnClickListener

            // Sends the date before the close notice, so the delegate has the value when it
            // handles closing; this handler never calls dismiss itself.
            delegate?.get()?.selectedDate(selectedDate.date)
            delegate?.get()?.selectedDateModalDidClose()
        }

        closeButton.setOnClickListener {

            delegate?.get()?.selectedDateModalDidClose()
        }
    }

    /**
     * Enables the button exactly when a date is selected and tints its background blue or grey;
     * SRC mode replaces the drawable's colours with the flat tint.
     */
    private fun Button.enable()
    {
        isEnabled = this@SelectDateDialogFragment.calendarView.selectedDate != null

        background.setColorFilter(
            ContextCompat.getColor(
                context,
                if (isEnabled) R.color.cornflower_blue
                else R.color.whiteish_grey
            ),
            PorterDuff.Mode.SRC
        )
    }

    companion object
    {
        // Creates the dialog with its delegate and allows it to be cancelled.
        fun newInstance(delegate: WeakReference<SelectedDateDelegate>?): SelectDateDialogFragment
        {
            val dateDialog = SelectDateDialogFragment()

            dateDialog.delegate = delegate
            dateDialog.isCancelable = true

            return dateDialog
        }
    }
}
