/*
 * Shows a dialog that lists reasons for declining a job. The user picks one reason or types a
 * free-text reason, and the choice is handed to a delegate. On view creation the interactor
 * fetches the reasons, the presenter builds a view model, and displayFetchedDeclineReasons reloads
 * the adapter with it. Taps in the adapter come back through selectReason, which shows or hides
 * the text field and re-checks the continue button. The job ID survives recreation through the
 * saved state, while the delegate is found again in onAttach.
 */
package com.zalmerix.pro.scenes.showDeclineJob

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.dependencies.ProDependable
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.closeKeyboard
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDisplayable
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobModels
import com.zalmerix.pro.scenes.showDeclineJob.controls.SelectReasonAdapter
import com.zalmerix.pro.scenes.showDeclineJob.controls.SelectReasonAdapterDelegate

import kotlinx.android.synthetic.main.fragment_dialog_decline_job.view.*

import java.lang.ref.WeakReference

/**
 * Serves as the view the presenter displays into and as the adapter's delegate, and both hold it
 * only weakly.
 */
class ShowDeclineJobDialogFragment: DialogFragment(),
    ShowDeclineJobDisplayable,
    HasDependencies,
    SelectReasonAdapterDelegate {
    // region properties
    private val selectReasonAdapter by lazy { SelectReasonAdapter(delegate = WeakReference(this)) }
    /**
     * Held weakly and set through newInstance, or from the host when the system recreates the
     * dialog. If the holder is gone, continue just closes the dialog without declining.
     */
    private var delegate: WeakReference<ShowDeclineJobDialogDelegate>? = null
    /**
     * Built on first use, in loadData, where it resolves the worker from dependencies and gives
     * the presenter a weak reference to this fragment.
     */
    private val interactor by lazy {
        ShowDeclineJobInteractor(
            presenter = ShowDeclineJobPresenter(
                fragment = WeakReference(this)
            ),
            declineReasonsWorker = dependencies.resolveDeclineReasonWorker()
        )
    }
    /**
     * Set by newInstance and kept in the saved state. Otherwise it stays 0.
     */
    var jobID: Int = 0

    //region override
    override val dependencies: ProDependable
        get() = super.dependencies

    /**
     * The presenter sends fetch failures here.
     */
    override fun handleError(e: Exception) = super.handleError(e)
    // region override functions
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only looks for a delegate when none is alive, such as after recreation. The parent
        // fragment is tried before the host activity, and if neither implements the delegate it
        // stays null.
        if (delegate?.get() == null) {
            (parentFragment as? ShowDeclineJobDialogDelegate ?: context as? ShowDeclineJobDialogDelegate)?.let {
                delegate = WeakReference(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default theme for the normal style.
        setStyle(DialogFragment.STYLE_NORMAL, 0)
        // Restores the ID written in onSaveInstanceState, so a recreated dialog declines the same
        // job.
        savedInstanceState?.let { jobID = it.getInt(KEY_JOB_ID) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_JOB_ID, jobID)
    }

    /**
     * Recomputes the dialog width from the display's pixel width on every resume.
     */
    override fun onResume() {
        super.onResume()
        // Multiplication runs first: a 1080-pixel-wide screen gives 1080 * 95 / 100 = 102600 / 100 =
        // 1026.
        val size = DisplayMetrics().also {
            (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                it
            )
        }.widthPixels
        // dialog takes 95% of the screen width
        (view?.containerView as FrameLayout).layoutParams.width = size * 95 / 100
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets a tap outside the dialog cancel it.
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.fragment_dialog_decline_job, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are attached after super.onViewCreated, when the inflated view is already
        // reachable through this.view.
        loadListeners()
        loadData()
        (this.view?.recyclerView as RecyclerView).adapter = selectReasonAdapter
        (this.view?.otherEditText as EditText).addTextChangedListener(textWatcher)
        // Sets the button's starting state from the adapter's current selection.
        enable(this.view?.continueButton as Button)
    }
    //endregion

    // region private functions
    private fun loadData() {
        // Results arrive later, through the presenter, in displayFetchedDeclineReasons or
        // handleError.
        interactor.fetchDeclineReasons()
    }

    private fun loadListeners() {
        (view?.closeButton as Button).setOnClickListener { dismissAllowingStateLoss() }
        (view?.continueButton as Button).setOnClickListener {
            // -1 marks the free-text "other" reason
            delegate?.get()?.declineJob(JobModels.DeclineRequest(
                jobID = jobID,
                declineReasonID = if (selectReasonAdapter.getSelectedItemID() != -1) selectReasonAdapter.getSelectedItemID() else null,
                reason = if (selectReasonAdapter.getSelectedItemID() == -1) (view?.otherEditText as EditText).text.toString() else null
            ))
            // The dialog closes whether or not a delegate got the request. Allowing state loss
            // lets it close even after the state has been saved.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Re-checks the button after each edit, so typing or clearing the "other" text turns it on or
     * off.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) { enable(view?.continueButton as Button) }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    }

    //endregion

    //region Displayable Logic
    override fun displayFetchedDeclineReasons(viewModel: ShowDeclineJobModels.ViewModel) {
        // Replaces the adapter's list, which includes the "other" entry the presenter appends.
        selectReasonAdapter.reloadData(viewModel)
    }

    /**
     * Called by the adapter on selection. For -1 the text field is shown and the scroll waits 200
     * ms so it reaches the newly shown field. For other IDs, focus moves to the container and the
     * keyboard closes.
     */
    override fun selectReason(id: Int) {
        (view?.otherContainerView!!).setHidden(id != -1)
        if (id == -1) {
            (view?.scrollView as NestedScrollView).postDelayed({ (view?.scrollView as NestedScrollView).fullScroll(
                NestedScrollView.FOCUS_DOWN) }, 200)
        } else {
            (view?.containerView as FrameLayout).requestFocus()
            activity?.closeKeyboard()
        }
        enable(view?.continueButton as Button)
    }

    /**
     * With reason 3 selected and empty text, the button is enabled. With -1 and only spaces typed,
     * it is disabled. With no selection (null), it is disabled.
     */
    private fun enable(button: Button) {
        // enabled once a reason is selected; the "other" reason also needs text
        button.isEnabled = if (selectReasonAdapter.getSelectedItemID() != null) {
            !(view?.otherEditText as EditText).text.isNullOrBlank() || selectReasonAdapter.getSelectedItemID() != -1
        } else {
            false
        }
        // SRC mode paints the background in the solid colour, blue when enabled and grey when
        // disabled.
        button.background.setColorFilter( if (button.isEnabled) ContextCompat.getColor(button.context, R.color.cornflower_blue) else ContextCompat.getColor(button.context, R.color.whiteish_grey), PorterDuff.Mode.SRC)
    }
    //endregion

    companion object {
        /**
         * Bundle key for the job ID in the saved state.
         */
        private const val KEY_JOB_ID = "job_id"

        /**
         * Sets the job ID and delegate before the fragment is attached, so onAttach keeps this
         * delegate while it is alive.
         */
        fun newInstance(jobID: Int, delegate: WeakReference<ShowDeclineJobDialogDelegate>) = ShowDeclineJobDialogFragment().apply {
            this.jobID = jobID
            this.delegate = delegate
            // Allows the back button to cancel the dialog.
            isCancelable = true
        }
    }
}
