/*
 * Shows a bottom-anchored menu that offers viewing all jobs with a user, marking unread, creating
 * a job, or cancelling. newInstance copies the delegate, name and address flag into plain
 * properties. onCreateView inflates the layout, and onResume then sizes and styles the window,
 * fills the label and wires the rows. Every action row dismisses the dialog first and then calls
 * the delegate, so a collected delegate turns the tap into a plain dismiss.
 */
package com.zalmerix.pro.scenes.showPastUserJobs

import android.content.Context
import android.os.Bundle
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
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showPastUserJobs.common.PastJobsMenuDelegate

import java.lang.ref.WeakReference

class ShowPastJobsMenuDialog : DialogFragment()
{
    /**
     * Held weakly so the dialog does not keep its host alive; each call goes through get() and is
     * skipped when that returns null.
     */
    var pastJobsMenuDelegate: WeakReference<PastJobsMenuDelegate>? = null
    var usrName: String = ""
    /**
     * Controls whether the create-job row is shown; newInstance replaces this default with false
     * unless told otherwise.
     */
    var hasAddress: Boolean = true
    companion object {

        fun newInstance(
                delegate: WeakReference<PastJobsMenuDelegate>? = null,
                usrName : String = "",
                hasAddress : Boolean = false
        ): ShowPastJobsMenuDialog {
        val dialog = ShowPastJobsMenuDialog()
        dialog.pastJobsMenuDelegate = delegate
        dialog.usrName = usrName
        dialog.hasAddress = hasAddress
        return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 0)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onCreateView, so requireView has a view; window settings and
        // listeners are reapplied each time.
        this.configureDialogWindows()
    }

    private fun configureDialogWindows() {
        // Setting dialogFragment width
        val displayMetrics = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        requireView().findViewById<ConstraintLayout>(R.id.past_jobs_layout).let {
            val layoutParams = it.layoutParams
            // Mutates the existing params object in place, stretching the menu to the full display
            // width in pixels.
            layoutParams.width = width
        }

        dialog?.window?.let {
            val params = it.attributes
            it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = params
            it.setGravity(Gravity.BOTTOM)
            // Attributes are read again after setGravity so the offset and animation are set on
            // the latest values before being written back.
            val wlp = it.attributes
            wlp.y = 0
            wlp.windowAnimations =R.style.DialogAnimations
            it.attributes = wlp
        }

        // The name follows a space, so an empty usrName leaves the text ending in "with ".
        requireView().findViewById<TextView>(R.id.view_past_jobs_text).text = "View All Jobs with "+usrName

        requireView().findViewById<View>(R.id.view_past_jobs_layout).setOnSingleClickListener {
            this.dismiss()
            this.pastJobsMenuDelegate?.get()?.viewPastJobs()
        }
        requireView().findViewById<View>(R.id.mark_unread_layout).setOnSingleClickListener {
            this.dismiss()
            this.pastJobsMenuDelegate?.get()?.markUnread()
        }
        // Hidden whenever hasAddress is false; the listener below is still attached.
        requireView().findViewById<View>(R.id.create_new_job_layout).isHidden = !hasAddress
        requireView().findViewById<View>(R.id.create_new_job_layout).setOnSingleClickListener {
            this.dismiss()
            this.pastJobsMenuDelegate?.get()?.createJob()
        }
        requireView().findViewById<View>(R.id.cancel_layout).setOnSingleClickListener {
            this.dismiss()
        }

        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.user_past_jobs_menu, container, false)
    }
}
