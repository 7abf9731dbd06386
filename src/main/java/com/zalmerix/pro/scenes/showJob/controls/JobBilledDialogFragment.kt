/*
 * Shows a job-invoiced notice whose only action is a continue button that dismisses it. It takes
 * no delegate and reports nothing back. onResume widens the container to 95% of the screen once
 * the view exists.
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
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R

class JobBilledDialogFragment  : DialogFragment() {

    companion object {

        fun newInstance()  =
            JobBilledDialogFragment().apply {
                // The dialog holds no state, so newInstance only marks it cancelable and
                // recreation needs no saved data.
                isCancelable = true
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 lets DialogFragment pick its default theme for the chosen style.
        setStyle(STYLE_NORMAL, 0)
    }

    override fun onResume() {
        super.onResume()
        val displayMetrics = DisplayMetrics()
        val windowManager = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        // dialog takes 95% of the screen width
        requireView().findViewById<FrameLayout>(R.id.containerView).layoutParams.width = width * 95 / 100
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A touch outside closes the dialog, and so does back.
        dialog?.setCanceledOnTouchOutside(true)

        val view = inflater.inflate(R.layout.fragment_dialog_job_invoiced, container, false)

        // Dismisses while allowing state loss, so a tap after the state was saved does not throw.
        view.findViewById<Button>(R.id.continueButton).setOnClickListener {
            dismissAllowingStateLoss()
        }

        return view
    }
}
