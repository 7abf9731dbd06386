/*
 * Shows the stored quote for one job and lets the user view the job or edit the quote.
 * `onViewCreated` hides the tabs, asks the interactor for the quote of `jobID`, then wires the
 * buttons. The interactor reports to a presenter that holds this fragment weakly, and the result
 * comes back through `dislayFetchedQuote`, which fills the text views and the optional attachment
 * link. Editing opens `QuoteJobFragment`, seeded with the text now on screen, the ETA and the same
 * delegate.
 */
package com.zalmerix.pro.scenes.showQuote

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.scenes.quoteJob.QuoteJobFragment
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.showJobDialog.ShowJobDialogFragment
import com.zalmerix.pro.scenes.showQuote.common.ShowQuoteBusinessLogic
import com.zalmerix.pro.scenes.showQuote.common.ShowQuoteDisplayable
import com.zalmerix.pro.scenes.showQuote.common.ShowQuoteModels

import java.lang.ref.WeakReference
import java.util.Date

class ShowQuoteFragment: BaseFragment(), ShowQuoteDisplayable, HasDependencies {
    /**
     * Only read here. It is passed unchanged to the edit screen.
     */
    var currentEta: Date? = null
    /**
     * Passed on as-is to `QuoteJobFragment`, so the edit screen reports to the same delegate.
     */
    var delegate: WeakReference<QuoteJobDelegate>? = null
    /**
     * Must be set before the view is created. Both `loadData` and the lazy dialog read it, and 0
     * is used if it is never set.
     */
    var jobID = 0
    /**
     * Built on the first tap with the `jobID` of that moment, then reused for later taps.
     */
    private val showJobDialogFragment by lazy {
        ShowJobDialogFragment.newInstance(jobID, JobState.QuotePending)
    }

    /**
     * First created in `loadData`. The presenter gets only a weak reference, so it does not keep
     * the fragment alive.
     */
    private val interactor: ShowQuoteBusinessLogic by lazy {
        ShowQuoteInteractor(presenter = ShowQuotePresenter(WeakReference(this)),
            jobsWorker = dependencies.resolveJobsWorker(),
            preferencesWorker = dependencies.resolvePreferencesWorker())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_show_quote, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
        loadData()
        loadListeners()
    }

    private fun configure(){
        hideTabs()

    }

    private fun loadData() {
        interactor.fetchQuote(this.jobID)
    }

    private fun loadListeners(){
        requireView().findViewById<Button>(R.id.jobSummaryButton).setOnClickListener {
            // Guards against showing the same dialog instance again while it is already attached.
            if (!showJobDialogFragment.isAdded) {
                showJobDialogFragment.show(
                    childFragmentManager,
                    "ShowJobDialogFragment"
                )
            }
        }

        requireView().findViewById<Button>(R.id.backButton).setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<View>(R.id.editQuoteButton).setOnSingleClickListener {
            gotoQuoteJob(this.jobID, true)
        }
    }

    override fun dislayFetchedQuote(viewModel: ShowQuoteModels.ViewModel) {
        requireView().findViewById<TextView>(R.id.quoteTextView).text = viewModel.quote
        // Hides the notes view when the notes are null or blank. The text is still assigned below.
        requireView().findViewById<View>(R.id.notesTextView).setHidden(viewModel.notes.isNullOrBlank())
        requireView().findViewById<TextView>(R.id.notesTextView).text = viewModel.notes
        requireView().findViewById<TextView>(R.id.dateTextView).text = viewModel.date
        requireView().findViewById<TextView>(R.id.timeTextView).text = viewModel.time
        // The edit button shows only when the quote state is `Quoted`.
        requireView().findViewById<View>(R.id.editQuoteButton).setHidden(
            hidden = viewModel.quoteState != QuoteState.Quoted
        )

        // Attachment
        if (viewModel.documentFileName != null && viewModel.documentUrl != null) {
            val attachmentHTMLString =
                "<a href=\"" + viewModel.documentUrl + "\">" + viewModel.documentFileName + "</a>"
            requireView().findViewById<LinearLayout>(R.id.quoteAttachment).visibility = View.VISIBLE
            val attachmentTextView = requireView().findViewById<TextView>(R.id.quoteAttachmentFileName)
            attachmentTextView.setUnderLineSpan(0, attachmentTextView.text.length)
            attachmentTextView.movementMethod = LinkMovementMethod.getInstance()
            // `Html.fromHtml` turns the string into a link whose text is the file name. The
            // `LinkMovementMethod` set above makes it tappable, opening `documentUrl`.
            attachmentTextView.text = Html.fromHtml(attachmentHTMLString)
        }
    }

    private fun gotoQuoteJob(jobID: Int, isEditing: Boolean = true) {
        val quoteJobFragment = QuoteJobFragment()
        quoteJobFragment.jobID = jobID
        quoteJobFragment.isEditing = isEditing
        quoteJobFragment.currentEta = currentEta
        // The notes and amount are copied from the displayed text. Before the quote has loaded,
        // they are whatever the layout shows.
        quoteJobFragment.notes = requireView().findViewById<TextView>(R.id.notesTextView).text.toString()
        quoteJobFragment.quoteAmount = requireView().findViewById<TextView>(R.id.quoteTextView).text.toString()
        quoteJobFragment.delegate = this.delegate

        // If `fragmentManager` is null, the chain does nothing. Otherwise the edit screen replaces
        // this one in `base_fragment` and is pushed on the back stack, so Back returns here.
        fragmentManager
            ?.beginTransaction()?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
            ?.replace(R.id.base_fragment, quoteJobFragment, "QuoteJobFragment")
            ?.addToBackStack("QuoteJobFragment")
            ?.commit()
    }
}
