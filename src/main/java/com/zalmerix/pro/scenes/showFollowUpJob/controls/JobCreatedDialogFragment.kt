/*
 * Shows a confirmation dialog after a job is created, whose continue button notifies a weakly held
 * delegate and then closes. The delegate is set only by newInstance and lives on that instance,
 * since there is no onAttach lookup or saved state here. onCreateView inflates the layout and
 * wires the button. onResume then widens the container to 95% of the screen and fills the title,
 * text and button label from string resources.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.controls

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import java.lang.ref.WeakReference

class JobCreatedDialogFragment : androidx.fragment.app.DialogFragment() {

    var jobCreatedDelegate: WeakReference<ShowFollowUpJobInterfaces.JobCreatedDelegate>? = null

    companion object {
        fun newInstance(delegate: WeakReference<ShowFollowUpJobInterfaces.JobCreatedDelegate>? = null) =
            JobCreatedDialogFragment().apply {
                this.jobCreatedDelegate = delegate
                // With isCancelable false, neither back nor an outside touch closes the dialog, so
                // the continue button is the user's only way out.
                isCancelable = false
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, 0)
    }

    override fun onResume() {
        super.onResume()
        val displayMetrics = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Dialog takes 95% of the screen width
        val width = displayMetrics.widthPixels
        val layout =
            view?.findViewById<FrameLayout>(R.id.containerView)?.layoutParams

        // On a 720-pixel-wide screen this sets 720 * 95 / 100 = 684 pixels.
        layout!!.width = (width * 95 / 100)
        // configure runs on every resume, so the texts are set again each time the dialog returns;
        // the view exists by then, which its !! calls require.
        configure()
    }

    private fun configure() {
        view!!.findViewById<TextView>(R.id.jobAcceptedDialogTitle).text = getString(R.string.job_details_page_job_created_title)
        view!!.findViewById<TextView>(R.id.jobAcceptedDialogText).text = getString(R.string.job_details_page_job_created_text)
        view!!.findViewById<Button>(R.id.continueButton).text = getString(R.string.reschedule_button_ok_button)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.setCanceledOnTouchOutside(false)
        val view: View = inflater.inflate(R.layout.fragment_dialog_job_accepted, container, false)
        // A plain click listener, so quick repeated taps can each reach the delegate; it is
        // notified only while still reachable.
        view.findViewById<Button>(R.id.continueButton).setOnClickListener {
            this@JobCreatedDialogFragment.jobCreatedDelegate?.get()?.jobCreatedContinueClicked()
            dismissAllowingStateLoss()
        }

        return view
    }
}
