/*
 * Runs the last step of creating a follow-up job. The screen shows the service, date, time window
 * and address held in a view model, and collects either a quote amount with notes or a plain
 * description. onViewCreated calls configure, which fills the views and attaches text watchers,
 * and then loadListeners, which wires the buttons. The watchers keep createButtonEnabled current,
 * and the create button reads it to either send a FollowUpJobRequest through the jobs worker or
 * show an error dialog. After a successful create, jobCreatedContinueClicked leads on to the new
 * job's screen.
 */
package com.zalmerix.pro.scenes.showFollowUpJob

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showFollowUpJob.common.CurrencyEditText
import com.zalmerix.pro.scenes.showFollowUpJob.common.FollowUpJobUtils
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showFollowUpJob.controls.CreditErrorDialogFragment
import com.zalmerix.pro.scenes.showFollowUpJob.controls.JobCreatedDialogFragment
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import kotlinx.android.synthetic.main.fragment_followup_jobdetails.*
import java.lang.ref.WeakReference

/**
 * Acts as the delegate for the dialogs it creates, handing each one a WeakReference to itself.
 */
class ShowFollowUpJobDetailsFragment : BaseFragment(), HasDependencies,
    ShowFollowUpJobInterfaces.JobCreatedDelegate, ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate {

    /**
     * Resolved once, when the fragment is constructed, from the dependencies that HasDependencies
     * supplies.
     */
    private val jobsWorker: JobsWorkerType = dependencies.resolveJobsWorker()
    var myContext: Context? = null
    /**
     * Only the text watchers set this, and the create button checks it, so it stays false until a
     * watcher has run.
     */
    var createButtonEnabled: Boolean = false
    /**
     * Stays 0 until createFollowUpJob returns a job, and showJob ignores ids below 1.
     */
    var createdJobId: Int = 0
    var followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel? = null
    /**
     * Each error dialog is built on its first show and then reused.
     */
    private val amountsErrorDialogFragment: CreditErrorDialogFragment by lazy {
        CreditErrorDialogFragment.newInstance(WeakReference(this), CreditErrorDialogFragment.ErrorType.AMOUNT_ERROR)
    }
    private val addressErrorDialogFragment: CreditErrorDialogFragment by lazy {
        CreditErrorDialogFragment.newInstance(WeakReference(this), CreditErrorDialogFragment.ErrorType.ADDRESS_ERROR)
    }
    private val descriptionErrorDialogFragment: CreditErrorDialogFragment by lazy {
        CreditErrorDialogFragment.newInstance(WeakReference(this), CreditErrorDialogFragment.ErrorType.DESCRIPTION_ERROR)
    }
    /**
     * The fragment implements JobCreatedDelegate, and jobCreatedContinueClicked is the step taken
     * after this dialog.
     */
    internal val jobCreatedDialogFragment: JobCreatedDialogFragment by lazy {
        JobCreatedDialogFragment.newInstance(WeakReference(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_followup_jobdetails, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configure must run first because it reads the view model, while loadListeners only wires
        // the buttons.
        this.configure()
        this.loadListeners()
    }

    private fun configure() {
        this.hideTabs()

        // followUpJobViewModel must be set before the view is created. If it is null, nothing is
        // filled and no watcher is attached, so createButtonEnabled stays false.
        val viewModel = this.followUpJobViewModel ?: return
        val services = viewModel.listOfRegionalServices
        val regionalService = viewModel.pickedRegionalService
        serviceNameTextView.text = regionalService?.name
        // There is nothing to switch to when exactly one service exists. A null list gives false
        // here, so the icon stays visible.
        serviceEditImg.setHidden(services?.size == 1)

        // Quoted services ask for an amount and notes, while other services ask only for a
        // description.
        if (regionalService!!.quoted) {
            job_quote_title_layout.setHidden(false)
            follow_up_job_quote_top_edittext.setHidden(false)
            follow_up_job_quote_bottom_edittext.setHidden(false)
            job_description_title_layout.setHidden(true)
            follow_up_job_description_edittext.setHidden(true)
        } else {
            job_quote_title_layout.setHidden(true)
            follow_up_job_quote_top_edittext.setHidden(true)
            follow_up_job_quote_bottom_edittext.setHidden(true)
            job_description_title_layout.setHidden(false)
            follow_up_job_description_edittext.setHidden(false)
        }

        dateTextView.text = FollowUpJobUtils.shortDateFormatter.format(this.followUpJobViewModel?.eta)
        // The time range is built from the ETA and the service's etaInterval.
        timeTextView.text = FollowUpJobUtils.formatTimeRange(this.followUpJobViewModel?.eta!!, this.followUpJobViewModel?.pickedRegionalService?.etaInterval!!)

        val addresses = this.followUpJobViewModel?.listOfAddresses
        if(addresses != null) {
            // With two or more addresses the user picks one from a spinner. With one or none, the
            // text view shows the first address's shortLine. A null list leaves both views as
            // inflated.
            if (addresses.size > 1) {
                follow_up_job_location_textview.setHidden(true)
                val spinnerAdapter = ArrayAdapter<Address>(context!!, R.layout.spinner_textview, addresses)
                follow_up_job_location_spinner.adapter = spinnerAdapter
            } else {
                follow_up_job_location_textview.setHidden(false)
                if (!this.followUpJobViewModel?.listOfAddresses.isNullOrEmpty()) { follow_up_job_location_textview.text = this.followUpJobViewModel?.listOfAddresses!!.first().shortLine }
                follow_up_job_location_spinner.setHidden(true)
            }
        }

        // Only the watchers for visible fields are attached. Both quote fields need one, since
        // each watcher also tests the other field.
        if (this.followUpJobViewModel!!.pickedRegionalService!!.quoted) {
            follow_up_job_quote_top_edittext.addTextChangedListener(quoteAmountTextWatcher)
            follow_up_job_quote_bottom_edittext.addTextChangedListener(quoteDescriptionTextWatcher)
        } else {
            follow_up_job_description_edittext.addTextChangedListener(descriptionTextWatcher)
        }
    }

    private fun loadListeners() {
        followup_job_service_back_button.setOnSingleClickListener {
            fragmentManager?.popBackStack()
        }

        // Repeats the visibility rule from configure.
        val hideNextTab: Boolean = this.followUpJobViewModel?.listOfRegionalServices?.size==1
        serviceEditImg.setHidden(hideNextTab)
        serviceEditImg.setOnSingleClickListener {
            // Pops two back stack entries, while the back button and the ETA edit icon pop only
            // one.
            fragmentManager?.popBackStack()
            fragmentManager?.popBackStack()
        }
        etaEditImg.setOnSingleClickListener {
            fragmentManager?.popBackStack()
        }

        // The address check comes first, so an empty address list shows the address dialog
        // whatever the fields hold. Next, filled fields submit the job, and otherwise a dialog
        // names the missing input.
        createJobButton.setOnSingleClickListener {
            if (this.followUpJobViewModel?.listOfAddresses!!.isEmpty()) {
                this.addressErrorDialogFragment.show(childFragmentManager, "CreditErrorDialogFragment")
            } else if (this.createButtonEnabled) {

                // The spinner stays up until the worker's callback hides it.
                this.showSpinner("")

                val serviceNotes: String = if (this.followUpJobViewModel!!.pickedRegionalService!!.quoted) { follow_up_job_quote_bottom_edittext.text.toString() } else { follow_up_job_description_edittext.text.toString() }
                // Strips the currency prefix, commas and spaces, so "$ 1,234.50" becomes
                // "1234.50".
                val quoteValue: String = if (this.followUpJobViewModel!!.pickedRegionalService!!.quoted) { follow_up_job_quote_top_edittext.text.toString().replace("$ ", "").replace(",", "").replace(" ", "") } else { "" }
                // Converts dollars to whole cents, rounded: "1234.50" gives 123450.
                // Only quoted services send a cost; others send null.
                val quoteInCents: Int? = if (this.followUpJobViewModel!!.pickedRegionalService!!.quoted) { Math.round(quoteValue.toFloat() * 100) } else { null }
                // Comes from the same field as serviceNotes, so for quoted jobs the notes go out
                // as both description and quotedNotes.
                val quoteDescription: String = if (this.followUpJobViewModel!!.pickedRegionalService!!.quoted) { follow_up_job_quote_bottom_edittext.text.toString() } else { follow_up_job_description_edittext.text.toString() }

                // When the spinner is hidden and has no adapter, selectedItem is not an Address,
                // so addressID falls back to the first address in the list.
                val jobRequestBody = JobModels.FollowUpJobRequest(
                    serviceID = this.followUpJobViewModel!!.pickedRegionalService!!.serviceID,
                    userID = this.followUpJobViewModel!!.userID,
                    description = serviceNotes,
                    addressID = (follow_up_job_location_spinner.selectedItem as? Address ?: this.followUpJobViewModel!!.listOfAddresses!!.first()).id,
                    eta = this.followUpJobViewModel!!.eta.toString(),
                    quotedAmountCents = quoteInCents,
                    quotedNotes = quoteDescription
                )

                // Only a success that carries a non-null job stores its id and shows the created
                // dialog. A failure, or a success with no job, hides the spinner and shows a
                // toast.
                this.jobsWorker.createFollowUpJob(jobRequestBody) { success, newJob, error ->
                    if (success) {
                        if (newJob != null) {
                            this.createdJobId = newJob.job.id
                            this.hideSpinner()
                            this.jobCreatedDialogFragment.show(
                                childFragmentManager,
                                "JobCreatedDialogFragment"
                            )
                            return@createFollowUpJob
                        }
                    }
                    this.hideSpinner()
                    // The toast is skipped when the fragment no longer has a context.
                    context?.let { Toast.makeText(it, "The job could not be created. Please try again.", Toast.LENGTH_LONG).show() }
                }
            } else {
                // Reached when createButtonEnabled is false. For quoted services, empty notes show
                // the description dialog, and otherwise the amount must be the missing part.
                // Non-quoted services can only lack a description.
                if (this.followUpJobViewModel!!.pickedRegionalService!!.quoted){
                   if (follow_up_job_quote_bottom_edittext.text.isNullOrEmpty()){
                       this.descriptionErrorDialogFragment.show(
                           childFragmentManager,
                           "CreditErrorDialogFragment"
                       )
                   } else {
                       this.amountsErrorDialogFragment.show(
                           childFragmentManager,
                           "CreditErrorDialogFragment"
                       )
                   }
                } else {
                    this.descriptionErrorDialogFragment.show(
                        childFragmentManager,
                        "CreditErrorDialogFragment"
                    )
                }
            }
        }
    }

    /**
     * Shows the spinner for 600 ms and then opens the created job in the Accepted state.
     */
    override fun jobCreatedContinueClicked() {
        this.showSpinner("")
        Handler().postDelayed( {
            this.hideSpinner()
            this.showJob(this.createdJobId, JobState.Accepted)
        },600)
    }

    /**
     * Any id below 1 does nothing, which covers the initial createdJobId of 0. The optional flags
     * are passed straight to ShowJobFragment.
     */
    fun showJob(jobID: Int, state: JobState? = null, quoted: Boolean? = null, routedFromChat: Boolean? = null, jobETA: String? = null) {
        if (jobID < 1) { return }
        val next = ShowJobFragment()
        next.jobID = jobID
        next.state = state
        next.quoted = quoted
        next.routedFromChat = routedFromChat
        next.jobETA = jobETA
        // Popping inclusively to the "FOLLOW_UP" entry removes the whole follow-up flow. Back from
        // the job screen then returns to whatever came before that flow.
        fragmentManager?.popBackStack("FOLLOW_UP", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // The replace goes on the back stack under "ShowJobFragment", so back navigation can undo
        // it.
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, next, "ShowJobFragment")
            ?.addToBackStack("ShowJobFragment")
            ?.commit()
    }

    override fun sendCreditErrorMessage() {
    }

    override fun onResume() {
        super.onResume()
        // Tabs are hidden again on every resume, not only when the view is first configured.
        this.hideTabs()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the attached context, which the fields of this class hold from attach onward.
        myContext = context
    }

    /**
     * Enables creation when the amount is neither empty nor only the "$ " prefix and the notes
     * field has text. For example, "$ " with notes filled gives false, and "$ 5" with notes filled
     * gives true.
     */
    private val quoteAmountTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {
            this@ShowFollowUpJobDetailsFragment.createButtonEnabled =
                (s.toString().isNotEmpty() && s.toString() != "$ ") &&
                        (follow_up_job_quote_bottom_edittext.text.isNotEmpty())
        }
    }

    private val quoteDescriptionTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // The notes watcher looks up the amount field through the view and applies the same test
        // in mirror form, so typing in either field gives the same result.
        override fun afterTextChanged(s: Editable?) {
            this@ShowFollowUpJobDetailsFragment.createButtonEnabled =
                (s.toString().isNotEmpty()) &&
                        (view?.findViewById<CurrencyEditText>(R.id.follow_up_job_quote_top_edittext)?.text!!.let { it.isNotEmpty() && it.toString() != "$ " })
        }
    }

    private val descriptionTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // For non-quoted services, any non-empty description enables creation, and clearing it
        // disables creation again.
        override fun afterTextChanged(s: Editable?) {
            this@ShowFollowUpJobDetailsFragment.createButtonEnabled = s.toString().isNotEmpty()
        }
    }

}
