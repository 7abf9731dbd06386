/*
 * Shows a boosters information popup anchored at the bottom of the screen. onViewCreated wires the
 * OK and close buttons to dismiss. On every resume, onResume reshapes the dialog window: a dimmed
 * background, bottom gravity, a container 99% as wide as the screen with a fixed dp height, an
 * upward offset and an animation style. Both setup paths turn off dismissal on outside touch, so
 * only the two buttons or back close it.
 */
package com.zalmerix.pro.scenes.showJob.controls

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.setOnSingleClickListener

class JobBoosterInfoDialogPopup : DialogFragment() {

    //region View Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.boosters_info_popup, container, false)
    }

    override fun onResume() {
        super.onResume()
        // 460 is the container height in dp, which dpToPx converts for the layout params.
        configureDialogWindows(460)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
    }

    private fun configure(){
        // Sets the card background here only on API 23 and above. configureDialogWindows sets the
        // same drawable on every level when the popup resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(
                resources.getDrawable(
                    R.drawable.card_background
                )
            )
        }
        dialog?.setCanceledOnTouchOutside(false)
        this.requireView().findViewById<View>(R.id.PopupOkButton)
            .setOnSingleClickListener {
                dismiss()
            }

        this.requireView().findViewById<View>(R.id.CloseButton)
            .setOnSingleClickListener {
                dismiss()
            }
    }

    //endregion

    private fun configureDialogWindows(desiredHeightInDp: Int) {
        val displayMetrics = DisplayMetrics()
        val windowManager = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        dialog?.setCanceledOnTouchOutside(false)

        val window = dialog?.window
        if (window != null) {
            val layoutParams = window.attributes

            window.setBackgroundDrawable(
                resources.getDrawable(
                    R.drawable.card_background
                )
            )
            // Half-dims whatever is behind the popup. The dim flag is OR-ed in, so existing window
            // flags stay set.
            layoutParams.dimAmount = 0.5f
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND

            window.attributes = layoutParams as WindowManager.LayoutParams
            // With bottom gravity, the y set below moves the window up from the bottom edge by 100
            // pixels.
            window.setGravity(Gravity.BOTTOM)
            // Dialog spans 99% of the screen width
            requireView().findViewById<ConstraintLayout>(R.id.feedback_dialog_container).layoutParams.width =
                width * 99 / 100
            // A 1080 px wide screen gives 1080 * 99 / 100 = 1069 px. The height comes from the dp
            // argument and does not follow the screen size.
            requireView().findViewById<ConstraintLayout>(R.id.feedback_dialog_container).layoutParams.height =
                dpToPx(desiredHeightInDp)
            val params = window.attributes
            params.y = 100
            params.windowAnimations = R.style.DialogAnimations
            window.attributes = params
        }
    }
}
