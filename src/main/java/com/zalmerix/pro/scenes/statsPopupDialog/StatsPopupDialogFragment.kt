/*
 * Shows a bottom-anchored card dialog with a title, a description and two close buttons.
 * newInstance sets the text and a height in dp before showing. onViewCreated writes the text and
 * wires the buttons, and onResume sizes the window to 98% of the screen width and the given
 * height. Closing dismisses the dialog and pops the back stack.
 */
package com.zalmerix.pro.scenes.statsPopupDialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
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
import com.zalmerix.pro.common.extensions.dpToPx

class StatsPopupDialogFragment : DialogFragment() {
    var title: String = ""
    var description: String = ""
    /**
     * Height in dp, converted through dpToPx when the window is sized; 400 unless newInstance sets
     * another value.
     */
    var dialogHeight = 400

    companion object {
        fun newInstance(title: String, description: String, dialogHeight: Int) = StatsPopupDialogFragment().apply {
            this.title = title
            this.description = description
            this.dialogHeight = dialogHeight
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard_stats_dialog_card_description, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the size is reapplied each time the dialog returns to the
        // foreground.
        configureDialogWindows(dialogHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
        loadListeners()
    }

    private fun configure() {
        // The same background is set again in configureDialogWindows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
        dialog?.setCanceledOnTouchOutside(false)
        setupUI()
    }

    private fun loadListeners() {
        // Both the icon button and the text button take the same close path.
        requireView().findViewById<ImageButton>(R.id.dashboard_description_closeButton).setOnClickListener {
            closeDialog()
        }
        requireView().findViewById<Button>(R.id.dashboard_description_blue_close_button).setOnClickListener {
            closeDialog()
        }
    }

    private fun closeDialog() {
        // Dismisses the dialog, then pops the top entry of the fragment manager's back stack.
        dismiss()
        fragmentManager?.popBackStack()
    }

    private fun configureDialogWindows(height: Int) {
        val displayMetrics = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // With a width of 1080 px the container gets 1080*98/100 = 1058 px; multiplying first
        // means the integer division truncates only once.
        val width = displayMetrics.widthPixels
        dialog?.setCanceledOnTouchOutside(false)

        dialog?.window?.let {
            val params = it.attributes
            it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
            params.dimAmount = 0.5f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = params
            it.setGravity(Gravity.BOTTOM)
            // Dialog spans 98% of the screen width
            requireView().findViewById<ConstraintLayout>(R.id.dashboard_description_container).layoutParams.width = width * 98 / 100
            // The dp value from newInstance is turned into pixels, so the card keeps a similar
            // physical height across screen densities.
            requireView().findViewById<ConstraintLayout>(R.id.dashboard_description_container).layoutParams.height = height.dpToPx()

            val layoutParams = it.attributes
            // With bottom gravity, y lifts the window 50 px above the bottom edge.
            layoutParams.y = 50
            layoutParams.windowAnimations = R.style.DialogAnimations
            it.attributes = layoutParams
        }
    }

    private fun setupUI() {
        // Filled once from the fields when the view is created; changing title or description
        // afterwards does not update the text.
        requireView().findViewById<TextView>(R.id.dashboard_description_title).text = this.title
        requireView().findViewById<TextView>(R.id.dashboard_description_details).text = this.description
    }
}
