/*
 * Shows a bottom-anchored card with a title and two buttons, close and see job details, that
 * touches outside it do not close. Callers build it with newInstance; onCreate then restores title
 * and jobID from saved state and, when no delegate was passed, looks one up in the parent fragment
 * or activity. onViewCreated fills the title and wires the buttons, and onResume sizes and dims
 * the window. Either button dismisses the card and reports the choice to the delegate, if it is
 * still alive.
 */
package com.zalmerix.pro.scenes.main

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

import java.lang.ref.WeakReference

class PreferredProDialogFragment : DialogFragment() {

    companion object {
        private const val STATE_TITLE = "preferred_pro_title"
        private const val STATE_JOB_ID = "preferred_pro_job_id"

        /**
         * Values are set on fields and kept in the saved state, so a fragment recreated by the
         * system restores its title and jobID.
         */
        fun newInstance(title: String, jobID: Int?, delegate: WeakReference<PreferredProDialogDelegate>?): PreferredProDialogFragment {
            val instance = PreferredProDialogFragment()
            instance.title = title
            instance.jobID = jobID
            instance.delegate = delegate

            return instance
        }
    }

    /**
     * Title shown by setupUI; empty until newInstance or saved state sets it.
     */
    var title: String = ""
    /**
     * Job opened by the details button; null means that button only dismisses.
     */
    var jobID: Int? = null
    /**
     * Not saved in the bundle; after recreation onCreate rebuilds it from the host.
     */
    var delegate: WeakReference<PreferredProDialogDelegate>? = null

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString(STATE_TITLE) ?: this.title
            // putInt runs only for a non-null jobID, so checking the key keeps a null jobID null
            // instead of getInt's default 0.
            if (savedInstanceState.containsKey(STATE_JOB_ID)) {
                this.jobID = savedInstanceState.getInt(STATE_JOB_ID)
            }
        }

        // The parent fragment is tried before the activity; if neither implements
        // PreferredProDialogDelegate the delegate stays null and both buttons only dismiss.
        if (this.delegate == null) {
            val host = (parentFragment as? PreferredProDialogDelegate) ?: (activity as? PreferredProDialogDelegate)
            this.delegate = host?.let { WeakReference(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(STATE_TITLE, this.title)
        this.jobID?.let { outState.putInt(STATE_JOB_ID, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_preferred_pro_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, after onViewCreated, so the views it sizes exist; 300 is a height
        // in dp.
        this.configureDialogWindows(300)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.configure()
        this.loadListeners()
    }

    private fun configure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
        }

        dialog?.setCanceledOnTouchOutside(false)

        this.setupUI()
    }

    private fun loadListeners() {
        view?.findViewById<ImageButton>(R.id.preferredProCloseBtn)!!.setOnClickListener {
            closeDialog()
        }

        view?.findViewById<Button>(R.id.preferredProSeeJobDetails)!!.setOnClickListener {
            showPreferredJob()
        }
    }

    // IBActions
    private fun closeDialog() {
        this.dismiss()

        // Closing asks the delegate for further preferred-job popups; the details button below
        // does not.
        this.delegate?.get()?.showPreferredJobPopupsIfAvailable()
    }

    private fun showPreferredJob() {
        this.dismiss()

        // With no jobID this button just dismisses and reports nothing.
        this.jobID?.let { this.delegate?.get()?.displayPreferredJob(it) }
    }


    // Utilities
    private fun configureDialogWindows(height: Int) {
        val metrics = DisplayMetrics()
        (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)

        val width = metrics.widthPixels

        dialog?.setCanceledOnTouchOutside(false)

        val window = dialog?.window ?: return
        val windowLayoutParams = window.attributes

        window.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
        // Dims what lies behind the dialog by half; the flag must be set for dimAmount to apply.
        windowLayoutParams.dimAmount = 0.5f
        windowLayoutParams.flags = windowLayoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = windowLayoutParams

        window.setGravity(Gravity.BOTTOM)

        // Dialog height and width
        view?.findViewById<ConstraintLayout>(R.id.preferred_pro_dialog_container)!!.layoutParams.width = (width * 99 / 100)
        // Width is 99% of the display width in pixels with integer truncation, e.g. 1080 * 99 /
        // 100 = 1069 px; height converts the dp argument with dpToPx.
        view?.findViewById<ConstraintLayout>(R.id.preferred_pro_dialog_container)!!.layoutParams.height = height.dpToPx()

        // Dialog animation
        val windowAttr = window.attributes
        // With bottom gravity, y lifts the window 20 px off the bottom edge.
        windowAttr.y = 20

        windowAttr.windowAnimations = R.style.DialogAnimations

        window.attributes = windowAttr
    }



    // UI setups
    private fun setupUI() {
        view?.findViewById<TextView>(R.id.preferredProTitle)!!.text = this.title
    }

}
