package com.zalmerix.pro.scenes.showJob

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.StreetViewPanoramaView
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestAdapterAlt
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestDelegate
import com.zalmerix.pro.scenes.showJob.common.DialogDelegate
import com.zalmerix.pro.scenes.showJob.common.ShowJobDisplayable
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJob.controls.AcceptedProfessionalDelegate
import com.zalmerix.pro.scenes.showJob.controls.CancelJobDelegate
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import kotlinx.android.synthetic.main.fragment_show_job.*

class ShowJobFragment : BaseFragment(), ShowJobDisplayable, HasDependencies,
    BallParkEntryDelegate, AcceptedProfessionalDelegate, SelectJobEtaDelegate, OnMapReadyCallback, Trackable,
    CancelJobDelegate, QuoteJobDelegate, BillJobDelegate, JobImagesGridDelegate, ShowDeclineJobDialogDelegate,
    DialogDelegate, RescheduleActionsDelegate, ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate,
    DateTimeRequestDelegate {

    var jobID = 0
    private var quoted: Boolean? = null
    private var state: JobState? = null
    private var routedFromChat: Boolean? = null
    var viewModel: ShowJobModels.ViewModel? = null
    private var streetView: StreetViewPanoramaView? = null

    private var isPBJob = false
    private var isFollowCLicked = false

    private fun configQuoteInfoCard(jobViewModel: ShowJobModels.ViewModel?) {
        // Hidden when not quoted; when quoted, shown only if this pro has a quote and the job has moved past claiming
        job_quote_card.setHidden(
            when {
                // A null quoted flag, when there is no view model or job, falls to the else branch
                // and leaves the card visible.
                jobViewModel?.job?.quoted == false -> true
                jobViewModel?.job?.quoted == true ->
                    state == JobState.QuoteClaimed || state == JobState.Requested ||
                        jobViewModel?.quotes?.firstOrNull { it.proID == proID } == null
                else -> false
            }
        )

        if (!job_quote_card.isHidden()) {
            // Same lookup as the visibility check, so on the quoted path the card only shows when
            // this pro's quote exists.
            val model = jobViewModel?.quotes?.firstOrNull { it.proID == proID }
            job_quote_card.findViewById<TextView>(R.id.quoteAmountText).text = model?.amount
            job_quote_card.findViewById<TextView>(R.id.quoteNotesText).setHidden(model?.notes.isNullOrEmpty())
            job_quote_card.findViewById<TextView>(R.id.quoteNotesText).text = model?.notes

            if (model?.docFileName != null && model?.docFileUrl != null) {
                job_quote_card.findViewById<LinearLayout>(R.id.quote_attachment_link).setHidden(false)
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).text = model?.docFileName
                val link = "<a href=\"${model?.docFileUrl}\">${model?.docFileName}</a>"
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).setUnderLineSpan(
                    0,
                    job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).text.length
                )
                // Without LinkMovementMethod the anchor set below renders but does not open on
                // tap.
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).movementMethod =
                    LinkMovementMethod.getInstance()
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).text = Html.fromHtml(link)
            } else {
                job_quote_card.findViewById<LinearLayout>(R.id.quote_attachment_link).setHidden(true)
            }

            // Amount is set again 300 ms later on the UI thread; by then the view may be
            // destroyed, and the safe calls then skip the update.
            Handler().postDelayed({
                callOnUiThread {
                    job_quote_card?.findViewById<TextView>(R.id.quoteAmountText)?.text = model?.amount
                }
            }, 300)

            description_upper_line.setVisible(false)
            dateHeaderTextView.text = "Quoted Date & Time"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null on first creation, so values set before onCreate stay; missing keys fall back to 0
        // or false.
        savedInstanceState?.let {
            jobID = it.getInt("JOB_ID", 0)
            routedFromChat = it.getBoolean("ROUTED_FROM_CHAT", false)
            quoted = it.getBoolean("QUOTED", false)
            // as? yields null instead of throwing when the stored value is absent or not a
            // JobState.
            state = it.getSerializable("JOB_STATE") as? JobState
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_show_job, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restored here, before configure(), loadData() and loadListeners() run.
        savedInstanceState?.let {
            viewModel = it.getSerializable("VIEW_MODEL") as? ShowJobModels.ViewModel
        }

        configure()
        loadData()
        loadListeners()

        // Posted on a main-thread Handler 150 ms after the view is set up, not run inline.
        Handler().postDelayed({ interactor.fetchProActions() }, 150)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("JOB_ID", jobID)
        // Null flags are saved as false, so after restore an unknown value reads as false.
        outState.putBoolean("ROUTED_FROM_CHAT", routedFromChat ?: false)
        outState.putBoolean("QUOTED", quoted ?: false)
        outState.putSerializable("VIEW_MODEL", viewModel)
        outState.putSerializable("JOB_STATE", state)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_chat -> {
                chatButtonTapped()
                return true
            }
        }
        // Items other than chat fall through to the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        isFollowCLicked = false
        // The job subscription lives only between onResume and onPause; unsubscribeData drops it
        // by nulling the listener.
        subscribeData()
        mapView?.onResume()
        streetView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        unsubscribeData()
        mapView?.onPause()
        streetView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
        streetView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        streetView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
        streetView?.onLowMemory()
    }

    private fun configure() {
        setHomeAsUp(true)
        hideTabs()
        disableBarDrag()
        // Given an empty Bundle rather than savedInstanceState, so no saved map state is passed to
        // it.
        mapView?.onCreate(Bundle())
        mapView?.getMapAsync(this)

        dateTimeRecyclerView?.adapter = DateTimeRequestAdapterAlt()

    }

    private fun subscribeData() {
        jobChangeListener = interactor.fetchJob(ShowJobModels.Request(this.jobID, this.state))
    }

    private fun unsubscribeData() {
        jobChangeListener = null
    }

    private fun loadData() {
        interactor.fetchChannel(ShowJobModels.Request(jobID))
    }

    override fun displayFetchedLoans(response: List<JobsWorker.PBLoan>) {
        // Only the most recently updated loan counts; an empty list, or any state other than
        // "authorized", leaves isPBJob unchanged. Nothing here sets it back to false.
        response.maxByOrNull { it.updated_at }?.let {
            if (it.state == "authorized") {
                isPBJob = true
            }
        }
    }

    private fun configArchiveJobButton(state: JobState?, isArchived: Boolean?) {
        // Only quote-pending and quote-claimed jobs get the hide/unhide action; for other states
        // the button is left as it was.
        if(state == JobState.QuotePending ||
            state == JobState.QuoteClaimed){
            rescheduleButton.setHidden(false)

            if(isArchived == true){
                rescheduleText.text = "Unhide Job"
                rescheduleImg.setImageResource(R.drawable.ic_unhide)
                // The old listener is cleared first, so the button triggers only the action that
                // matches the current archive state.
                rescheduleButton.setOnClickListener(null)
                rescheduleButton.setOnSingleClickListener { interactor.unArchiveJob(jobID) }
            }else{
                rescheduleText.text = "Hide Job"
                rescheduleImg.setImageResource(R.drawable.ic_hide)
                rescheduleButton.setOnClickListener(null)
                rescheduleButton.setOnSingleClickListener { interactor.archiveJob(jobID) }
            }
        }
    }

}
