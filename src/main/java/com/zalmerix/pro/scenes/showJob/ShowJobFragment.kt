/*
 * Shows one job to the signed-in pro and carries out the actions the pro can take on it: claiming,
 * quoting, accepting, rescheduling, departing, starting, billing, cancelling, hiding and following
 * up. An interactor does the work and reports back through the display callbacks, which mostly
 * just assign viewModel. That property's setter redraws the screen from the job state, but only
 * while the fragment is resumed. The job is watched through a change listener attached in onResume
 * and removed in onPause, and a chat channel fetched separately controls the message button and
 * the dialogs shown after an accept or claim. Flags such as rescheduled, sendAutoMessage and
 * isFollowCLicked carry a user's choice across to the callback that completes it.
 */
package com.zalmerix.pro.scenes.showJob

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.CalendarContract
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.StreetViewPanoramaOptions
import com.google.android.gms.maps.StreetViewPanoramaView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.StreetViewSource
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.segment.analytics.Properties
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.enums.ContactType
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionType
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.continueIcon
import com.zalmerix.pro.common.extensions.continueLocalized
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setStrikeThrough
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.common.extensions.showAllowingStateLoss
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.routers.AppChatRoutable
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.QuoteJobFragment
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobModels
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels
import com.zalmerix.pro.scenes.showDeclineJob.ShowDeclineJobDialogFragment
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showFollowUpJob.controls.CreditErrorDialogFragment
import com.zalmerix.pro.scenes.showFollowUpJob.controls.JobCreatedDialogFragment
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestAdapterAlt
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestDelegate
import com.zalmerix.pro.scenes.showJob.common.DialogDelegate
import com.zalmerix.pro.scenes.showJob.common.ShowJobBusinessLogic
import com.zalmerix.pro.scenes.showJob.common.ShowJobDisplayable
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJob.common.ShowJobRoutable
import com.zalmerix.pro.scenes.showJob.controls.AcceptedProfessionalDelegate
import com.zalmerix.pro.scenes.showJob.controls.CancelJobDelegate
import com.zalmerix.pro.scenes.showJob.controls.CancelJobDialogFragment
import com.zalmerix.pro.scenes.showJob.controls.JobAcceptedDialogFragment
import com.zalmerix.pro.scenes.showJob.controls.JobBoosterInfoDialogPopup
import com.zalmerix.pro.scenes.showJob.controls.QuoteClaimedDialogFragment
import com.zalmerix.pro.scenes.showJob.controls.QuoteSentDialogFragment
import com.zalmerix.pro.scenes.showJobImages.ShowCaptionedJobImagesFragment
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showJobImages.controls.JobImagesListAdapter
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.ShowQuoteBallparkDialog
import com.zalmerix.pro.scenes.showRescheduleDialog.RescheduleDialogFragment
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_show_job.*
import kotlinx.android.synthetic.main.fragment_show_job.view.*

class ShowJobFragment : BaseFragment(),
    ShowJobDisplayable,
    HasDependencies,
    BallParkEntryDelegate,
    AcceptedProfessionalDelegate,
    SelectJobEtaDelegate,
    OnMapReadyCallback,
    Trackable,
    CancelJobDelegate,
    QuoteJobDelegate,
    BillJobDelegate,
    JobImagesGridDelegate,
    ShowDeclineJobDialogDelegate,
    DialogDelegate,
    RescheduleActionsDelegate,
    ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate,
    DateTimeRequestDelegate {

    // Properties
    // MARK: Public properties
    var viewModel: ShowJobModels.ViewModel? = null
        set(newValue) {
            // Each assignment first copies the job state, invoice message, approval flag and
            // stored user ID into fields, even while the view is not resumed, because click
            // handlers and later callbacks read these fields rather than the view model.
            field = newValue
            this.state = newValue?.job?.state
            this.invoiceMsg = newValue?.invoiceMsg
            // A null answer from fetchIsApproved counts as approved, so the unapproved
            // restrictions below apply only when the interactor reports false explicitly.
            this.isApproved = this.interactor.fetchIsApproved() ?: true
            // proID is the key used throughout to pick this pro's own quote out of
            // viewModel.quotes.
            proID = dependencies.resolvePreferencesWorker()[DefaultsKeys.userID]

            // Views are touched only while resumed. An assignment made earlier, such as the one
            // restored in onViewCreated, only stores the fields. onResume then calls
            // subscribeData, which asks the interactor for the job again.
            if (isResumed()) {
                val viewModel = this.viewModel ?: return
                val context = this.context ?: return

                // The label matches the branch taken by the cancel button's handler: Requested
                // jobs open the decline dialog, and all other states open the cancel dialog.
                cancelText.text = if (viewModel.job.state == JobState.Requested) getString(R.string.decline_job) else getString(R.string.cancel_job)
                cancelButton.setHidden(state === JobState.Completed ||
                        state === JobState.Invoiced ||
                        state === JobState.AwaitingPayment ||
                        state === JobState.Cancelled)
                // This hides rescheduling for the quote states too, but configArchiveJobButton on
                // the next line shows the same button again for QuotePending and QuoteClaimed,
                // repurposed as hide or unhide.
                rescheduleButton.setHidden(state === JobState.Completed ||
                        state === JobState.Invoiced ||
                        state === JobState.AwaitingPayment ||
                        state === JobState.Requested ||
                        state === JobState.QuoteClaimed ||
                        state === JobState.QuotePending ||
                        state === JobState.Cancelled)
                configArchiveJobButton(state, viewModel.job.archived)

                // configQuoteInfoCard runs after this line and replaces the header with "Quoted
                // Date & Time" whenever the quote card ends up visible.
                dateHeaderTextView.text = getString(if (viewModel.job.state === JobState.Requested) R.string.requested_date_time else R.string.estimated_time_of_arrival)

                configQuoteInfoCard(newValue)

                // The follow-up button's final visibility is set later, in the fetchServices
                // callback, not during this pass.
                setupFollowupButtonVisibility()
                // Only quoted jobs ask for loans. The answer arrives in displayFetchedLoans and
                // can turn on isPBJob, which is passed along when billing.
                if(viewModel.job.quoted){
                    interactor.fetchPBLoans(viewModel.job.slug)
                }

                jobcontrol_buttons.setHidden(state === JobState.Cancelled)
                // With no channel yet, the button stays hidden. The channelViewModel setter
                // applies the same rule when the channel arrives, so the result is the same
                // whichever of the two comes last.
                messageButton.setHidden(if (channelViewModel != null) {
                    (viewModel.job.state === JobState.Requested || (!isApproved && this.state == JobState.Completed))
                } else true)
                // For a quoted job that is still Requested or QuoteClaimed, the date/time title,
                // list and divider are hidden together. These three lines must keep the same
                // condition.
                dateTimeLayoutTitle.setHidden((viewModel.job?.quoted ?: false)&&(viewModel.job?.state === JobState.Requested || viewModel.job?.state === JobState.QuoteClaimed))
                dateTimeRecyclerView.setHidden((viewModel.job?.quoted ?: false)&&(viewModel.job?.state === JobState.Requested || viewModel.job?.state === JobState.QuoteClaimed))
                dateupperline.setHidden((viewModel.job?.quoted ?: false)&&(viewModel.job?.state === JobState.Requested || viewModel.job?.state === JobState.QuoteClaimed))

                // The condition is true only for an unapproved pro on a Completed job. For
                // example, with isApproved false and state InProgress it is false, so the title
                // and location icon still show.
                titleTextView.text = if (!isApproved && (isApproved || state == JobState.Completed)) "" else viewModel.mainTitle
                locationImageView.setHidden(!isApproved && (isApproved || state == JobState.Completed))

                // map is null until onMapReady. That callback draws the marker again after layout,
                // so this call matters only for later redraws.
                addMarkerAndFitToBounds(viewModel.address)

                // Fall back to the generic icon when no bundled drawable matches the service icon
                val iconResourceID = context.getResourceID(ResourceType.drawable, viewModel.service.icon?.replace("-", "_")).let {
                    if (it != 0) it else R.drawable.unknown
                }
                // The matched bundled icon serves as the placeholder while the remote service icon
                // loads. For example, an icon name "a-b" is looked up as the drawable "a_b".
                Glide.with(context)
                        .load(viewModel.service.iconURL)
                        .apply(RequestOptions().placeholder(iconResourceID))
                        .into(iconImageView)
                this.serviceNameTextView.text = viewModel.service.name
                if (viewModel.job.plus) {
                    plusImageLayout.setHidden(false)
                } else  plusImageLayout.setHidden(true)


                    // A null booster flag is treated as not boosted.
                    if (viewModel.job.booster ?: false) {
                        jobBoosterIcon.visibility = View.VISIBLE

                    } else {
                        jobBoosterIcon.visibility = View.GONE
                    }


                // On flash jobs the regular initial price is struck through and the flash price is
                // shown beside it. displayPlusDiscount may later overwrite that second price for
                // plus jobs.
                serviceRateInitialLayout.serviceInitialPrice.text = viewModel.service.initialPrice
                if (viewModel.job.flash) {
                    serviceRateInitialLayout.serviceInitialPrice.setStrikeThrough()
                    serviceRateInitialLayout.serviceFlashInitialPrice.setHidden(false)
                    serviceRateInitialLayout.serviceFlashInitialPrice.text = viewModel.service.flashDiscountPrice
                } else {
                    serviceRateInitialLayout.serviceFlashInitialPrice.setHidden(true)
                }

                serviceRateInitialLayout.serviceInitialDetails.text = viewModel.service.initialUnitMessage.toLowerCase()
                serviceRateDetailsText.text = "${viewModel.service.additionalPrice} ${viewModel.service.additionalUnitMessage.toLowerCase()}"
                // Quoted services have no fixed rate, so the rate block is hidden for them.
                serviceRateLayout.setHidden(viewModel.service.quoted)

                // Customer details are shown only to approved pros.
                userInfoLayout.setHidden(!isApproved)

                // Requested jobs show only the street line. Later states show street, city,
                // province/state and postal code on two lines.
                addressButton.text = if (viewModel.job.state === JobState.Requested) {
                    viewModel.address?.addressLine1
                } else {
                    "${viewModel.address?.addressLine1},\n${viewModel.address?.city}, ${viewModel.address?.state} ${viewModel.address?.postalCode}"
                }

                userNameTextView.text = viewModel.user?.name
                // Requested jobs show the creation time in place of the status chip, so the tint
                // logic below runs only for later states.
                if (viewModel.job.state === JobState.Requested) {
                    statusTextView.setHidden(true)
                    requestedAtTextView.setHidden(false)
                    requestedAtTextView.text = viewModel.job.createdAt
                } else {
                    statusTextView.setHidden(false)
                    requestedAtTextView.setHidden(true)
                    statusTextView.text = viewModel.job.state.getLocalized()

                    // Tint lists need API 21, so older devices keep the layout's default chip
                    // background. States not listed, such as Invoiced, fall through to
                    // colorPrimary.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val color = ContextCompat.getColor(context,
                                when (viewModel.job.state) {
                                    JobState.Accepted -> {
                                        R.color.soft_green
                                    }

                                    JobState.InProgress,
                                    JobState.EnRoute,
                                    JobState.AwaitingPayment,
                                    JobState.QuoteClaimed -> {
                                        R.color.dodger_blue
                                    }

                                    JobState.Completed -> {
                                        R.color.dark_grey_blue
                                    }

                                    JobState.QuotePending -> {
                                        R.color.purple
                                    }

                                    JobState.Cancelled -> {
                                        R.color.greyish
                                    }

                                    else -> {
                                        R.color.colorPrimary
                                    }
                                }
                        )
                        statusTextView.backgroundTintList = ColorStateList.valueOf(color)

                    }
                    // This runs after the state tint, so an archived quote job's grey tint and
                    // hidden-job icon replace the colour chosen above. Only the archived branch is
                    // gated on API level.
                    if(viewModel.job.state === JobState.QuotePending || viewModel.job.state === JobState.QuoteClaimed){
                        if (viewModel.job.archived == true) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                statusTextView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.greyish_five))
                                statusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hidden_job,0,0,0)
                                statusTextView.compoundDrawablePadding = dpToPx(6)
                            }
                        } else {
                            statusTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                        }
                    }
                }
                // A new adapter is built on each redraw. Its weak delegate leads back to
                // dateClicked, and the calendar button is hidden for Requested and Completed jobs,
                // which dateClicked also refuses.
                val dateTimeAdapter = DateTimeRequestAdapterAlt(
                    values = viewModel.job.jobTime,
                    hideIcon = true,
                    hideCalendarButton = ((viewModel.job.state == JobState.Requested) ||(viewModel.job.state == JobState.Completed)),
                    delegate = WeakReference(this@ShowJobFragment)
                )
                dateTimeRecyclerView?.adapter = dateTimeAdapter
                timingConstraintsTextView.text = viewModel.job.timingConstraints
                // Both the container and its divider are hidden for a null or empty constraint
                // text.
                timingConstraintsContainerView.setHidden(viewModel.job.timingConstraints.isNullOrEmpty())
                timeconstupperline.setHidden(viewModel.job.timingConstraints.isNullOrEmpty())
                deadlineTextView.text = viewModel.job.deadline
                deadlineContainerView.setHidden(viewModel.job.deadline.isNullOrEmpty())
                descriptionTextView.text = viewModel.job.content
                // sortWith sorts the attachment list in place, so the list held by the view model
                // is itself reordered by id.
                if (!viewModel.job.imageAttachments.isNullOrEmpty()) {
                    if (viewModel.job.imageAttachments!!.size > 1) {
                        val l = viewModel.job.imageAttachments!!
                        if (l.size > 1) l.sortWith(compareBy { it.id })
                    }
                    pictures_grid.img_grid.setHasFixedSize(true)
                    pictures_grid.img_grid.layoutManager = LinearLayoutManager(context);
                    // The adapter calls back into imgDidSelect through its weak delegate when a
                    // picture is tapped.
                    pictures_grid.img_grid.adapter = JobImagesListAdapter(delegate = WeakReference(this@ShowJobFragment), jobImages = viewModel.job.imageAttachments!!)
                    pictures_grid.setHidden(false)
                }

                // The icon name comes from the state and the quoted flag, and is used by the
                // Invoiced, Completed and default branches below.
                val continueIconResourceID = context.getResourceID(ResourceType.drawable, viewModel.job.state.continueIcon(viewModel.job.quoted))
                // Only the look of the button is set here. Its action per state is chosen
                // separately in the click handler in loadListeners, so the two mappings must be
                // kept in step.
                when (viewModel.job.state) {
                    JobState.InProgress -> {
                        continueButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_receipt_on_light, 0, 0, 0)
                        continueButton.text = "Invoice Job"
                        continueButton.background.setColorFilter(ContextCompat.getColor(context, R.color.dodger_blue), PorterDuff.Mode.SRC)

                    }
                    JobState.AwaitingPayment -> {
                        continueButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_receipt_on_light, 0, 0, 0)
                        continueButton.text = "View Invoice"
                        continueButton.background.setColorFilter(ContextCompat.getColor(context, R.color.mango), PorterDuff.Mode.SRC)

                    }
                    JobState.Invoiced,
                    JobState.Completed -> {
                        continueButton.setCompoundDrawablesWithIntrinsicBounds(continueIconResourceID, 0, 0, 0)
                        continueButton.text = viewModel.job.state.continueLocalized(viewModel.job.quoted)
                        continueButton.background.setColorFilter(ContextCompat.getColor(context, R.color.soft_green), PorterDuff.Mode.SRC)
                    }
                    else -> {
                        continueButton.setCompoundDrawablesWithIntrinsicBounds(continueIconResourceID, 0, 0, 0)
                        continueButton.text = viewModel.job.state.continueLocalized(viewModel.job.quoted)
                        continueButton.background.setColorFilter(ContextCompat.getColor(context, R.color.dodger_blue), PorterDuff.Mode.SRC)

                    }
                }
                // The discount is fetched only once. After displayPlusDiscount has stored it,
                // later redraws reuse the cached value.
                if (plusDiscount != null) {
                    displayPlusDiscount(plusDiscount!!)
                } else {
                    interactor.fetchPlusDiscount()
                }

                // Leave the screen if this pro's quote on an active quoted job was not accepted
                if(((state === JobState.Accepted) || (state === JobState.EnRoute) || (state === JobState.InProgress) || (state === JobState.Completed) || (state === JobState.AwaitingPayment)) && viewModel.service.quoted && viewModel.quotes!!.filter { it.proID == proID }.isNotEmpty() && (viewModel.quotes!!.filter { it.proID == proID }.first().state !== QuoteState.Accepted)){
                    // The screen is popped first and the local copy of the job is deleted
                    // afterwards.
                    fragmentManager?.popBackStack()
                    interactor.deleteLocalJob(viewModel.job.id)
                }

            }
        }

    // jobID is set by the caller before the fragment is shown, and it is kept across recreation
    // through onSaveInstanceState.
    var jobID = 0
    // The state is mirrored here so that listeners and dialogs can check it without unwrapping the
    // view model. It is also passed with each job request in subscribeData.
    var state: JobState? = null
    var proID: Int? = null
        private set

    // MARK: Private properties
    private val interactor: ShowJobBusinessLogic by lazy {
        ShowJobInteractor(
            presenter = ShowJobPresenter(WeakReference(this)),
            jobsWorker = dependencies.resolveJobsWorker(),
            professionalsWorker = dependencies.resolveProfessionalsWorker(),
            chatWorker = dependencies.resolveChatWorker(),
            followUpJobWorker = dependencies.resolveFollowUpJobWorker(),
            preferencesWorker = dependencies.resolvePreferencesWorker(),
            regionsWorker = dependencies.resolveRegionsWorker(),
            companyWorker = dependencies.resolveCompanyWorker(),
            authenticationWorker = dependencies.resolveAuthenticationWorker(),
            regionalServicesWorker = dependencies.resolveServicesWorker(),
            apiSession = dependencies.resolveAPISessionService(),
            proActionsWorker = dependencies.resolveProActionsWorker()
        )
    }
    // The router receives this fragment weakly as its delegate for date selection, quoting and
    // billing, whose results come back through selectDate, quoteJob, updateQuote and billJob.
    private val router: ShowJobRoutable by lazy {
        ShowJobRouter(
            fragment = WeakReference(this),
            selectedDateTimeDelegate = WeakReference(this),
            quoteJobDelegate = WeakReference(this),
            billJobDelegate = WeakReference(this)
        )
    }
    // The constants supply the admin email address used by submitCancelJob.
    val constants: ConstantsType by lazy { dependencies.resolveConstants() }
    // Each dialog is created once and reused. Most call sites check isAdded first, so a second tap
    // does not add the same fragment twice.
    private val cancelJobDialogFragment: CancelJobDialogFragment by lazy {
        CancelJobDialogFragment.newInstance(WeakReference(this))
    }
    private val quoteClaimedDialogFragment: QuoteClaimedDialogFragment by lazy {
        QuoteClaimedDialogFragment.newInstance(delegate = WeakReference(this))
    }
    private val estimateDialogFragment by lazy { ShowQuoteBallparkDialog.newInstance(WeakReference(this), "") }
    private val quoteSentDialogFragment: QuoteSentDialogFragment by lazy { QuoteSentDialogFragment.newInstance() }
    private val jobAcceptedDialogFragment: JobAcceptedDialogFragment by lazy {
        JobAcceptedDialogFragment.newInstance(
            delegate = WeakReference(this),
            type = 0
        )
    }

    // This is the same dialog class as the accepted dialog, built with type 1, and is shown by the
    // reschedule callbacks.
    private val jobRescheduledDialogFragment: JobAcceptedDialogFragment by lazy {
        JobAcceptedDialogFragment.newInstance(
            delegate = WeakReference(this),
            type = 1
        )
    }
    private val jobCreatedDialogFragment: JobCreatedDialogFragment by lazy {
        JobCreatedDialogFragment.newInstance()
    }
    // jobID is read when this dialog is first accessed, so the dialog keeps the value jobID had at
    // that moment.
    private val showDeclineJobDialogFragment: ShowDeclineJobDialogFragment by lazy {
        ShowDeclineJobDialogFragment.newInstance(jobID = jobID, WeakReference(this))
    }
    var quoted: Boolean? = null
    var isApproved: Boolean = true
    // This ensures the job detail screen event is sent only once per fragment instance. The flag
    // is not saved, so a recreated fragment tracks the screen again.
    private var analyticsSent = false
    // This blocks routing twice to the follow-up screens. It is reset in each onResume.
    private var isFollowCLicked = false
    var routedFromChat: Boolean? = false
    // This is only ever switched on, by displayFetchedLoans, and is passed to router.billJob.
    private var isPBJob: Boolean = false
    private var shouldDisplayInv = false
    // The street view starts at these coordinates. addMarkerAndFitToBounds replaces them with the
    // job position on each draw.
    private var locationCoordinates: LatLng = LatLng(43.6532, -79.3832)
    private val reschedulePopupDialogFragment by lazy { RescheduleDialogFragment() }
    var jobETA: String? = null
    // This is set when a job is accepted or a quote is claimed. The channelViewModel setter
    // consumes it once to show the matching confirmation dialog.
    private var sendAutoMessage = false
    private var channelViewModel: ShowJobModels.ChannelViewModel? = null
        set(value) {
            field = value
            // The button is looked up by id here because the channel can arrive before the view is
            // resumed. In that case nothing is drawn, and the viewModel setter applies the same
            // hiding rule later.
            if (isResumed) {
                view?.findViewById<Button>(R.id.messageButton)?.let {
                    it.setHidden(value == null || state == JobState.Requested ||
                            !isApproved && state == JobState.Completed)
                }

                // Unapproved pros on Completed jobs get a disabled button, in addition to a hidden
                // one.
                view?.findViewById<Button>(R.id.messageButton)?.isEnabled =
                    !(!isApproved && state == JobState.Completed)
                // The flag is cleared before the dialog is shown, so a later channel refresh does
                // not show it again.
                if (sendAutoMessage) {
                    sendAutoMessage = false
                    displayCreatedMessage()
                }
            }
        }
    // This is filled by displayFetchedProfessional. It feeds analytics and the receipt screen.
    private var professionalViewModel: ShowJobModels.ProfessionalViewModel? = null
    // This caches the subscription discount returned by the interactor. It is null until the first
    // fetch answers.
    private var plusDiscount: DefaultSubscription? = null
    // This exists only after a marker tap creates a street view, so each lifecycle forward to it
    // uses a null-aware call.
    private var streetView: StreetViewPanoramaView? = null
    var map: GoogleMap? = null
    private var invoiceMsg: ShowJobModels.InvoiceMsgViewModel? = null
    // This holds the last ballpark range entered by the pro, and is exposed through the get and
    // set methods further down.
    private var currentMinAmount: Int? = null
    private var currentMaxAmount: Int? = null
    // This holds the addresses from the credit check, which are handed to the follow-up job model
    // in displayFetchedServices.
    private var listOfAddresses: List<Address>? = null
    private var jobChangeListener: ChangeListener? = null
        set(value) {
            // Replacing the listener removes the previous one first. Assigning null, as
            // unsubscribeData does, just detaches the current one.
            field?.remove()
            field = value
        }
    // This holds the lowercased reason text chosen in the reschedule popup. selectDate sends it
    // with the new date.
    private var rescheduleReason: String = ""
    // This is true between a reschedule choice and its completion. It makes selectDate reschedule
    // instead of accept, and it makes displayCreatedMessage open the chat.
    private var rescheduled: Boolean = false


    private val periodFormatter: SimpleDateFormat = SimpleDateFormat("E, MMM d, yyyy", Locale.US)

    /**
     * Time range formatter
     * ex: 8AM
     */
    private val timeRangeFormatter: SimpleDateFormat = SimpleDateFormat("ha", Locale.US)
    private val shortDateFormatter: SimpleDateFormat = SimpleDateFormat("E, MMM d", Locale.US)

    // The card is hidden for non-quoted jobs. For quoted jobs it is shown only after claiming and
    // only when this pro has a quote. A null quoted flag shows it. For example, a quoted job in
    // QuotePending with a quote whose proID equals proID shows the card.
    private fun configQuoteInfoCard(jobViewModel: ShowJobModels.ViewModel?) {
        // Hidden when not quoted; when quoted, shown only if this pro has a quote and the job has moved past claiming
        job_quote_card.setHidden(
            when {
                jobViewModel?.job?.quoted == false -> true
                jobViewModel?.job?.quoted == true ->
                    state == JobState.QuoteClaimed || state == JobState.Requested ||
                        jobViewModel?.quotes?.firstOrNull { it.proID == proID } == null
                else -> false
            }
        )

        if (!job_quote_card.isHidden()) {
            val model = jobViewModel?.quotes?.firstOrNull { it.proID == proID }
            job_quote_card.findViewById<TextView>(R.id.quoteAmountText).text = model?.amount
            job_quote_card.findViewById<TextView>(R.id.quoteNotesText).setHidden(model?.notes.isNullOrEmpty())
            job_quote_card.findViewById<TextView>(R.id.quoteNotesText).text = model?.notes

            // A link row is shown only when both the file name and URL exist. The final text is an
            // HTML anchor, which LinkMovementMethod makes tappable so it opens docFileUrl.
            if (model?.docFileName != null && model?.docFileUrl != null) {
                job_quote_card.findViewById<LinearLayout>(R.id.quote_attachment_link).setHidden(false)
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).text = model?.docFileName
                val link = "<a href=\"${model?.docFileUrl}\">${model?.docFileName}</a>"
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).setUnderLineSpan(
                    0,
                    job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).text.length
                )
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).movementMethod =
                    LinkMovementMethod.getInstance()
                job_quote_card.findViewById<TextView>(R.id.jobDetailsquoteAttachmentFileName).text = Html.fromHtml(link)
            } else {
                job_quote_card.findViewById<LinearLayout>(R.id.quote_attachment_link).setHidden(true)
            }

            // The amount is written again 300 ms later on the UI thread. The ?. calls skip this if
            // the view has gone by then.
            Handler().postDelayed({
                callOnUiThread {
                    job_quote_card?.findViewById<TextView>(R.id.quoteAmountText)?.text = model?.amount
                }
            }, 300)

            // Because this runs after the header was set in the setter, the quoted header replaces
            // the requested/ETA header.
            description_upper_line.setVisible(false)
            dateHeaderTextView.text = "Quoted Date & Time"
        }
    }

    // This restores only the simple fields. The view model comes back in onViewCreated, under the
    // keys written by onSaveInstanceState.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            jobID = it.getInt("JOB_ID", 0)
            routedFromChat = it.getBoolean("ROUTED_FROM_CHAT", false)
            quoted = it.getBoolean("QUOTED", false)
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

        savedInstanceState?.let {
            // The setter runs here but, as the view is not resumed yet, only stores the fields.
            viewModel = it.getSerializable("VIEW_MODEL") as? ShowJobModels.ViewModel
        }

        // configure must run first so the map and the empty date adapter exist before the
        // listeners and data callbacks use them.
        configure()
        loadData()
        loadListeners()

        // The pro actions are asked for after a short delay. setProActions shows the booster popup
        // only if the job has loaded by then.
        Handler().postDelayed({ interactor.fetchProActions() }, 150)
    }

    // The keys here must match those read in onCreate and onViewCreated.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("JOB_ID", jobID)
        outState.putBoolean("ROUTED_FROM_CHAT", routedFromChat ?: false)
        outState.putBoolean("QUOTED", quoted ?: false)
        outState.putSerializable("VIEW_MODEL", viewModel)
        outState.putSerializable("JOB_STATE", state)
    }

    // The chat menu item takes the same path as the chat button.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_chat -> {
                chatButtonTapped()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    // isFollowCLicked is reset so that the follow-up flow can be started again after returning
    // from it.
    override fun onResume() {
        super.onResume()
        isFollowCLicked = false
        subscribeData()
        mapView?.onResume()
        streetView?.onResume()
    }

    // Unsubscribing removes the job listener, so no view model updates arrive while paused.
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

    // MapView requires the host's lifecycle events to be forwarded to it, as these overrides do
    // for the map and the optional street view.
    override fun onDestroyView() {
        mapView?.onDestroy()
        super.onDestroyView()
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
        // The map gets an empty bundle rather than saved state, and getMapAsync later calls
        // onMapReady on this fragment.
        mapView?.onCreate(Bundle())
        mapView?.getMapAsync(this)

        // An empty adapter is attached up front. The setter replaces it with a filled one on each
        // redraw.
        dateTimeRecyclerView?.adapter = DateTimeRequestAdapterAlt()

    }

    // Each call attaches a fresh listener for the current jobID and state. The jobChangeListener
    // setter removes any previous one.
    private fun subscribeData() {
        jobChangeListener = interactor.fetchJob(ShowJobModels.Request(this.jobID, this.state))
    }

    private fun unsubscribeData() {
        jobChangeListener = null
    }

    private fun loadData() {
        // The channel answer lands in displayFetchedChannel and, through its setter, controls the
        // message button.
        interactor.fetchChannel(ShowJobModels.Request(jobID))
    }

    // Only the most recently updated loan counts. If its state is "authorized", isPBJob is
    // switched on. An empty list leaves isPBJob unchanged.
    override fun displayFetchedLoans(response: List<JobsWorker.PBLoan>) {
        response.maxByOrNull { it.updated_at }?.let {
            if (it.state == "authorized") {
                isPBJob = true
            }
        }
    }

    // Only the two quote states reuse the reschedule button as a hide/unhide toggle. For other
    // states it keeps whatever handler it had.
    private fun configArchiveJobButton(state: JobState?, isArchived: Boolean?) {
        if(state == JobState.QuotePending ||
            state == JobState.QuoteClaimed){
            rescheduleButton.setHidden(false)

            if(isArchived == true){
                rescheduleText.text = "Unhide Job"
                rescheduleImg.setImageResource(R.drawable.ic_unhide)
                // The old listener is cleared before the single-click listener is set, so a tap
                // triggers only one action.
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

    @SuppressLint("ClickableViewAccessibility")
    private fun loadListeners() {
        // Title, location icon and navigation icon switch tint once the app bar is mostly collapsed
        view!!.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

            val offsetAlpha = (abs(verticalOffset).toDouble() / appBarLayout.totalScrollRange.toDouble())

            // offsetAlpha is the share of the scroll range already collapsed. For example, an
            // offset of -210 on a 300 px range gives 0.7 and white tint, while -200 gives about
            // 0.667 and colorPrimary. The division is done on doubles, so a zero range gives NaN
            // or infinity instead of throwing.
            if(offsetAlpha > 0.67){
                val color = ContextCompat.getColor(appBarLayout.context, R.color.white)
                view?.findViewById<TextView?>(R.id.titleTextView)?.setTextColor(color)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view?.findViewById<ImageView?>(R.id.locationImageView)?.imageTintList = ColorStateList.valueOf(color)
                    view?.findViewById<Toolbar?>(R.id.toolbar)?.navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            } else {
                val color = ContextCompat.getColor(appBarLayout.context, R.color.colorPrimary)
                view?.findViewById<TextView?>(R.id.titleTextView)?.setTextColor(color)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view?.findViewById<ImageView?>(R.id.locationImageView)?.imageTintList = ColorStateList.valueOf(color)
                    view?.findViewById<Toolbar?>(R.id.toolbar)?.navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            }
        })

        // The detector reports single taps only after ruling out a double tap, so
        // handleAddressClick fires once per confirmed tap.
        val gestureDetector = GestureDetectorCompat(context, GestureDetector.SimpleOnGestureListener())
        gestureDetector.setOnDoubleTapListener(object: GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                handleAddressClick()
                return false
            }
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                return false
            }
            override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
                return false
            }
        })

        // This is evaluated once, at view creation. On a fresh start the view model is still null,
        // so every comparison is true and the listener is attached. handleAddressClick then
        // returns early for Requested and Completed jobs.
        if (viewModel?.job?.state != JobState.Requested && viewModel?.job?.state != JobState.QuoteClaimed && viewModel?.job?.state != JobState.QuotePending && viewModel?.job?.state != JobState.Completed) {
            view!!.findViewById<Button>(R.id.addressButton).setOnTouchListener { view, motionEvent ->
                gestureDetector.onTouchEvent(motionEvent)
                // Returning false leaves the button's normal touch handling in place.
                false
            }
        }

        view!!.findViewById<View>(R.id.jobBoosterIcon).setOnSingleClickListener {
            JobBoosterInfoDialogPopup().show(childFragmentManager, "JobBoosterInfoDialogPopup")
        }

        // This reverses a marker tap: the street view is detached from its parent and the map is
        // shown again.
        view!!.findViewById<View>(R.id.revertToMapIcon).setOnSingleClickListener {
            view!!.findViewById<View>(R.id.revertToMapIcon).setHidden(true)
            view?.findViewById<MapView?>(R.id.mapView)?.setHidden(false)
            val parent = view?.findViewById<View?>(R.id.street_view_panorama_view_id)?.parent
            parent?.let {
                if (parent is ViewGroup) {
                    parent.removeView(view?.findViewById(R.id.street_view_panorama_view_id))
                }
            }
            trackEvent(Trackable.AnalyticsAction.mapStreetViewLoaded)
        }

        // The dialog is chosen from the cached state. Requested jobs are declined through
        // declineJob, and other states send a cancellation email through submitCancelJob.
        view!!.findViewById<View>(R.id.cancelButton).setOnSingleClickListener {
            when (state) {
                JobState.Requested -> {
                    if (!showDeclineJobDialogFragment.isAdded) {
                        showDeclineJobDialogFragment.show(childFragmentManager, "ShowDeclineJobDialogFragment")
                    }
                }
                else -> cancelJobDialogFragment.show(childFragmentManager, "CancelJobDialogFragment")
            }
        }

        view!!.findViewById<Button>(R.id.messageButton).setOnClickListener {
            val viewModelValue = viewModel ?: return@setOnClickListener
            val userValue = viewModelValue.user ?: return@setOnClickListener
            val handle = userValue.uid
            val handleType = ContactType.Chat
            val userID = userValue.id
            val jobID = viewModelValue.job.id
            // The quote ID is that of this pro's quote, or null when there is none.
            val quoteID = viewModelValue.quotes?.firstOrNull { it.proID == proID }?.id
            didContactUser(handle = handle, handleType = handleType, userID = userID, jobID = jobID, quoteID = quoteID)
        }

        // Each state maps to its next action. Accepted departs, EnRoute starts, InProgress bills,
        // and finished states show the receipt. Quote states open quoting, and Requested either
        // asks for a ballpark or asks for a date to accept.
        view!!.findViewById<Button>(R.id.continueButton).setOnClickListener {
            when (viewModel?.job?.state) {
                JobState.Accepted -> {
                    val buttonText = getString(R.string.job_accepted_continue_button)
                    showSpinner(buttonText)
                    interactor.departJob(id = jobID)
                }
                JobState.EnRoute -> {
                    val buttonText = getString(R.string.job_enroute_continue_button)
                    showSpinner(buttonText)
                    interactor.startJob(id = jobID)
                }
                JobState.InProgress -> {
                    // If the customer has no saved card, the pro sees an alert first, and billing
                    // starts from that alert's positive button.
                    val shouldAddPayment = viewModel?.user?.let { !it.hasCreditCards } ?: false
                    if (shouldAddPayment) {
                        present(getString(R.string.user_no_card_alert_title), getString(R.string.user_no_card_alert_message)) { _, _ ->
                            router.billJob(jobID = jobID, isPBJob = isPBJob)
                        }
                    } else {
                        router.billJob(jobID = jobID, isPBJob = isPBJob)
                    }
                }
                JobState.AwaitingPayment, JobState.Invoiced, JobState.Completed -> router.showReceipt(jobID = jobID, professionalViewModel = professionalViewModel)
                JobState.QuotePending -> gotoQuoteJob(jobID = jobID, isEditing = true)
                JobState.QuoteClaimed -> router.quoteJob(jobID = jobID)
                // Quoted requests show the ballpark dialog, whose callbacks claim the quote. Other
                // requests go to date selection, after which selectDate accepts the job.
                JobState.Requested ->
                    if (viewModel?.job?.quoted == true) {
                        if (!estimateDialogFragment.isAdded) {
                            estimateDialogFragment.userName = viewModel?.user?.firstName ?: ""
                            estimateDialogFragment.showAllowingStateLoss(childFragmentManager, ShowQuoteBallparkDialog::class.java.simpleName)
                        }
                    } else {
                        router.selectDateTime(jobID = jobID, isForReschedule = false, isForFollowUp = false)
                    }
                else -> Unit
            }
        }

        view!!.findViewById<View>(R.id.rescheduleButton).setOnSingleClickListener {
            showReschedulePopup()
        }

        // The credit answer comes back in displayCreditAddressInfo, which either continues the
        // follow-up flow or shows the credit error.
        view!!.findViewById<View>(R.id.followUpButton).setOnSingleClickListener {
            interactor.fetchUsersCreditAddressInfo(userID = viewModel?.user?.id.toString())
        }

        // The quote card opens this pro's quote, from which it can be edited.
        view!!.findViewById<View>(R.id.job_quote_card).setOnSingleClickListener {
            router.showQuote(jobID = jobID, currentEta = viewModel?.job?.etaDate)
        }
    }

    /*

       Listeners/Handlers

    */

    private fun handleAddressClick() {
        // Address taps do nothing for Requested and Completed jobs.
        if (state == JobState.Requested || state == JobState.Completed) return

        // Approved pros get a geo URI with the job coordinates and a street plus postal code
        // query. Others get the fixed location in the branch below.
        val addressClickURI = if (isApproved) {
            val latitude = viewModel?.address?.latitude
            val longitude = viewModel?.address?.longitude
            val street = viewModel?.address?.addressLine1
            val postalCode = viewModel?.address?.postalCode
            Uri.parse("geo:$latitude,$longitude?q=$street $postalCode")
        } else {
            // This string value is for when the job is NOT approved :
            // It opens the google maps view but sheds no light on the location, only the city of Toronto.
            Uri.parse("geo:0,0?q=43.6532,-79.3832")
        }
        val mapIntent = Intent(Intent.ACTION_VIEW, addressClickURI)
        val activity = activity ?: return
        // The intent is started only when some app can handle it, so no exception is raised when
        // no maps app is installed.
        mapIntent.resolveActivity(activity.packageManager)?.let {
            startActivity(mapIntent)
        }
    }

    /*

       Map Helpers

    */

    override fun onMapReady(googleMap: GoogleMap?) {
        // Zoom is capped at 15, and scroll and rotate are off, so the map stays centred on the
        // job.
        map = googleMap
        map?.setMaxZoomPreference(15f)
        map?.uiSettings?.isZoomControlsEnabled = true
        map?.uiSettings?.isMyLocationButtonEnabled = false
        map?.uiSettings?.isRotateGesturesEnabled = false
        map?.uiSettings?.isScrollGesturesEnabled = false

        // Returning true consumes the tap and suppresses the default marker behaviour. On
        // non-Requested jobs the map is swapped for a street view.
        map?.setOnMarkerClickListener {
            if (state != JobState.Requested){
                view?.findViewById<View>(R.id.revertToMapIcon)!!.setHidden(false)
                view?.findViewById<MapView>(R.id.mapView)?.setHidden(true)
                initializeStreetView()
            }
            true
        }

        // Fitting to bounds needs the map view laid out, which may not be the case yet here.
        mapView?.doOnLayout { viewModel?.let { addMarkerAndFitToBounds(it.address) } }
    }

    private fun initializeStreetView() {
        // Street view is initialized here and added as a child to the tabbed container/collapse toolbar view
        val options = StreetViewPanoramaOptions().position(locationCoordinates, 300, StreetViewSource.OUTDOOR)
        // A new panorama is built on each marker tap, 300 m around locationCoordinates and limited
        // to outdoor imagery.
        streetView = StreetViewPanoramaView(context, options)
        val toolbarTabs = view?.findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)!!
        // Index 1 places the panorama just above the collapsing toolbar's first child.
        toolbarTabs.addView(streetView, 1, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // The id lets the revert handler find and remove this view later.
        streetView?.id = R.id.street_view_panorama_view_id
        streetView?.onCreate(Bundle())
    }

    /*

        Show Job Display Logic

    */

    override fun displayFetchedJob(viewModel: ShowJobModels.ViewModel) {
        // Assigning the view model triggers the setter's redraw. The analytics below run only on
        // the first delivery.
        this.viewModel = viewModel
        // The job detail screen is only tracked once
        if (!analyticsSent) {
            // The rating is formatted to at most two decimals, for example 4.666 becomes "4.67".
            // The professional fields are null unless displayFetchedProfessional ran earlier.
            val df = DecimalFormat("#.##")
            val properties = Properties().apply {
                this["address"] = "${viewModel.address?.addressLine1}, ${viewModel.address?.city}, ${viewModel.address?.state}"
                this["after_hours"] = viewModel.job.afterHours
                this["description"] = viewModel.job.content
                this["confirmed_at"] = viewModel.job.confirmedAt
                this["requested_for"] = viewModel.job.jobTime
                this["jobstate"] = viewModel.job.state
                this["number_of_attachments"] = viewModel.job.imageAttachments.size
                this["plus"] = viewModel.job.plus
                this["plus_pricing_requested"] = viewModel.job.plusPricingRequested
                this["postal_code"] = viewModel.address?.postalCode
                this["professional_email"] = professionalViewModel?.proEmail
                this["professional_job_count"] = professionalViewModel?.proJobCount
                this["professional_first_name"] = professionalViewModel?.name
                this["professional_last_name"] = professionalViewModel?.lastName
                this["professional_phone_number"] = professionalViewModel?.pro_phoneNumber
                this["professional_profile_picture"] = professionalViewModel?.pro_profile_pic
                this["professional_rating"] = professionalViewModel?.pro_rating?.let { df.format(it) }
                this["service"] = viewModel.service.name
                this["quoted"] = viewModel.job.quoted
                this["slug"] = viewModel.job.slug
                this["username"] = viewModel.user?.name
            }
            trackScreen(Trackable.AnalyticsAction.viewedJobDetailScreen, properties)

            analyticsSent = true
        }
    }

    // If the job cannot be loaded, the screen is closed.
    override fun displayFetchedJobError() {
        hideSpinner()
        router.dismiss(true)
    }

    override fun displayFetchedProfessional(viewModel: ShowJobModels.ProfessionalViewModel) {
        professionalViewModel = viewModel
    }

    /*

        Send Auto Message

    */


    override fun displayClaimedQuote(viewModel: ShowJobModels.ViewModel) {
        // The listener is reattached around the update. The channel fetch then reaches the
        // channelViewModel setter, which sees sendAutoMessage and calls displayCreatedMessage.
        unsubscribeData()
        this.viewModel = viewModel
        sendAutoMessage = true
        interactor.fetchChannel(ShowJobModels.Request(jobID = this.jobID))
        subscribeData()
    }

    // To display the quoted job and show the Quote Sent Dialogue Fragment
    override fun displayQuotedJob(viewModel: ShowJobModels.ViewModel) {
        // The quote-sent dialog shows once, with isAdded guarding against a second add.
        hideSpinner()
        this.viewModel = viewModel
        if (!quoteSentDialogFragment.isAdded) {
            quoteSentDialogFragment.showAllowingStateLoss(childFragmentManager, "QuoteSentDialogFragment")
        }
    }

    override fun displayUpdatedQuote() {
        hideSpinner()
        if (!quoteSentDialogFragment.isAdded) {
            quoteSentDialogFragment.showAllowingStateLoss(childFragmentManager, "QuoteSentDialogFragment")
        }
    }

    /*

        Load pro plus discount and display if job is a plus job

    */

    override fun displayPlusDiscount(plusDiscount: DefaultSubscription?) {
        // The discount is stored first so that the setter's later redraws can reuse it without
        // fetching again.
        this.plusDiscount = plusDiscount
        if (viewModel?.job?.plus == true) {
            view?.findViewById<LinearLayout>(R.id.serviceRateInitialLayout)!!.findViewById<TextView>(R.id.serviceInitialPrice)!!.setStrikeThrough()
            view?.findViewById<LinearLayout>(R.id.serviceRateInitialLayout)!!.findViewById<TextView>(R.id.serviceFlashInitialPrice)!!.setHidden(false)
            // Flash jobs discount the flash price, other jobs the minimum charge
            if (viewModel?.job?.flash == true) {
                if (viewModel?.service?.flashDiscountPriceRAW != null && plusDiscount?.plus_discount_cents != null) {
                    // The discounted flash price is flash price minus plus discount, floored at
                    // zero. For example, 5000 − 1500 gives 3500 cents, shown as "$35", while a
                    // discount larger than the price shows "$0".
                    var plusFlashDisc = viewModel!!.service?.flashDiscountPriceRAW!! - plusDiscount.plus_discount_cents!!
                    if(plusFlashDisc < 0){
                        plusFlashDisc = 0
                    }
                    // Services marked freeOnPlus show a fixed free text instead of the amount, and
                    // their unit and rate details are hidden.
                    view?.findViewById<LinearLayout>(R.id.serviceRateInitialLayout)!!.findViewById<TextView>(R.id.serviceFlashInitialPrice)!!.text = (if (viewModel?.service?.freeOnPlus == true) " FREE on Jiffy+ " else formatToString(plusFlashDisc))
                    if (viewModel?.service?.freeOnPlus == true) {
                        view?.findViewById<View>(R.id.serviceInitialDetails)!!.setHidden(true)
                        view?.findViewById<View>(R.id.serviceRateDetailsText)!!.setHidden(true)
                    }
                }
            } else {

                // Non-flash jobs apply the same subtraction and zero floor to the minimum charge
                // instead of the flash price.
                if (viewModel?.service?.minimumChargeCentsRaw != null && plusDiscount?.plus_discount_cents != null) {
                    var min = viewModel!!.service?.minimumChargeCentsRaw!! - plusDiscount.plus_discount_cents!!
                    if(min < 0){
                        min = 0
                    }
                    view?.findViewById<LinearLayout>(R.id.serviceRateInitialLayout)!!.findViewById<TextView>(R.id.serviceFlashInitialPrice)!!.text =(if (viewModel?.service?.freeOnPlus == true) " FREE on Jiffy+ " else formatToString(min))
                    if (viewModel?.service?.freeOnPlus == true) {
                        view?.findViewById<View>(R.id.serviceInitialDetails)!!.setHidden(true)
                        view?.findViewById<View>(R.id.serviceRateDetailsText)!!.setHidden(true)
                    }
                }
            }
        }
    }

  override fun displayCreatedMessage() {
    // Without a pending reschedule, the dialog follows the state: Accepted shows the accepted
    // dialog, and QuoteClaimed shows the claimed dialog.
    if (!rescheduled) {
      if (state == JobState.Accepted) {
        if (!jobAcceptedDialogFragment.isAdded) {
          jobAcceptedDialogFragment.showAllowingStateLoss(childFragmentManager, "QuoteSentDialogFragment")
        }
      }
      if (state == JobState.QuoteClaimed) {
        if (!quoteClaimedDialogFragment.isAdded) {
          quoteClaimedDialogFragment.showAllowingStateLoss(childFragmentManager, "QuoteClaimedDialogFragment")
        }
      }
    } else {
      // After a reschedule message, the popup is closed and the chat opens shortly after. The flag
      // is cleared so that the next message takes the normal path.
      rescheduled = false
      reschedulePopupDialogFragment.dismissAllowingStateLoss()
      Handler().postDelayed({ showChat() }, 100)
    }
    hideSpinner()
  }

  // This follows the same resubscribe pattern as an accept, but without the automatic message
  // dialog. The reschedule dialog is shown directly instead.
  override fun displayRescheduledJob(viewModel: ShowJobModels.ViewModel) {
    unsubscribeData()
    this.viewModel = viewModel

    interactor.fetchChannel(ShowJobModels.Request(jobID))

    subscribeData()
    hideSpinner()
    jobRescheduledDialogFragment.show(childFragmentManager, "QuoteSentDialogFragment")
  }

  // sendAutoMessage makes the channel setter show the accepted dialog once the fetched channel
  // arrives.
  override fun displayAcceptedJob(viewModel: ShowJobModels.ViewModel) {
    unsubscribeData()
    this.viewModel = viewModel
    sendAutoMessage = true
    interactor.fetchChannel(ShowJobModels.Request(jobID))
    subscribeData()
  }

  // Both departing and starting only hide the spinner and redraw. The continue button's look
  // changes through the setter.
  override fun displayDepartedJob(viewModel: ShowJobModels.ViewModel) {
    hideSpinner()
    this.viewModel = viewModel
  }

  override fun displayStartedJob(viewModel: ShowJobModels.ViewModel) {
    hideSpinner()
    this.viewModel = viewModel
  }

  // This marks that the invoice should be displayed, then redraws for the finished state.
  override fun displayFinishedJob(viewModel: ShowJobModels.ViewModel) {
    shouldDisplayInv = true
    this.viewModel = viewModel
    hideSpinner()
  }

  override fun displayFetchedChannel(viewModel: ShowJobModels.ChannelViewModel) {
    channelViewModel = viewModel
  }

  // This is called by the decline dialog. The answer comes back in displayDeclinedJob, which
  // closes the screen.
  override fun declineJob(request: JobModels.DeclineRequest) {
    val text = getString(R.string.decline_job)
    showSpinner(text)

    interactor.declineJob(request)
  }

  override fun displayDeclinedJob() {
    hideSpinner()

    router.dismiss(true)
  }


  // A null response counts as not seen. The popup appears only for booster jobs, and marking it
  // seen stops it from returning.
  override fun setProActions(response: List<ProActionType>?) {
    val isBoosterTutorialSeen =
        response?.any {
          it.actionType == "booster_tutorial_seen"
        } ?: false
    if (!isBoosterTutorialSeen) {
      if (viewModel?.job?.booster == true) {
        JobBoosterInfoDialogPopup().show(childFragmentManager, "JobBoosterInfoDialogPopup")
        interactor.setBoosterIntroductionSeen()
      }
    }
  }

  override fun didContactUser(
      handle: String,
      handleType: ContactType,
      userID: Int,
      jobID: Int,
      quoteID: Int?
  ) {
    when (handleType) {
      ContactType.Chat -> {
        // When this screen was opened from a chat, closing it returns to that chat rather than
        // opening a new one.
        if (routedFromChat == true) {
          router.dismiss(true)
        } else {
          // Chat opens only when the handle is a member of the channel. A missing channel or a
          // non-member both lead to the error alert, because takeIf turns false into null.
          channelViewModel?.memberUIDs?.contains(handle)
              ?.takeIf { it }
              ?.also {
                chatButtonTapped()
              } ?: present(
              getString(R.string.chat_error_title),
              "Could not start a chat with the professional. Please contact the admin."
          )
        }

      }
      ContactType.Call -> {
        // Dial and email intents are started directly, and a missing handler app is ignored
        // silently.
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", handle, null))
        try {
          startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
        }

      }
      ContactType.Email -> {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(handle))
        try {
          startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
        }
      }
      else -> {
      }
    }
  }


  // Opening the chat is tracked even when the channel is missing and the error alert is shown
  // instead.
  private fun chatButtonTapped() {
        trackScreen(Trackable.AnalyticsAction.openedChatChannel,  Properties().apply {
          put("channel_id",  channelViewModel?.id)
          put("source", "job details page")
        })

      channelViewModel?.let { channel ->
        val jobViewModel = viewModel
        // The router must also implement AppChatRoutable for this cast to succeed.
        val router = router as AppChatRoutable

        router.pushChatMessages(
            channelID = channel.id,
            jobViewModel = jobViewModel?.let {
              ShowChatMessagesModels.JobViewModel(
                  id = jobViewModel.job.id,
                  state = jobViewModel.job.state,
                  serviceName = jobViewModel.service.name,
                  serviceQuoted = jobViewModel.job.quoted,
                  userName =
                  getUsers().firstOrNull { u ->
                    channel.memberUIDs.contains(u.uid)
                  }?.name ?: getString(R.string.chat_conversation_title),
                  address = jobViewModel.address?.addressLine1,
                  slug = jobViewModel.job.slug,
                  phoneNumber = jobViewModel.user?.phone
              )
            },
            routedFromJob = true
        )

      } ?: present(
          getString(R.string.chat_messages_loading_error_title),
          getString(R.string.chat_messages_loading_error_message)
      )
  }

  // The job's own user if present, otherwise the users of all quotes.
  private fun getUsers(): List<ShowJobModels.UserViewModel> =
      (viewModel?.user?.let { listOf(it) } ?: viewModel?.quotes?.mapNotNull {
        it.user
      })
          ?: emptyList()

  // Cancelling is requested by email to the admin, carrying the slug, address and reason.
  // ACTION_SENDTO with a mailto URI targets email apps.
  override fun submitCancelJob(reason: String) {
    val viewModel = viewModel ?: return

    val intent = Intent(Intent.ACTION_SENDTO)
    intent.data = Uri.parse("mailto:")
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(constants.emailUserAdmin))
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.job_cancel_email_subject))
    intent.putExtra(Intent.EXTRA_TEXT,
        getString(R.string.job_cancel_email_body, viewModel.job.slug,
            viewModel.address?.addressLine1.orEmpty(), viewModel.address?.city.orEmpty(), reason))

    try {
      startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
      android.widget.Toast.makeText(context, "There are no email clients installed.", android.widget.Toast.LENGTH_SHORT).show()
    }
  }

  // Nothing is drawn while the address is null or the map is not ready. Clearing first means
  // repeated redraws do not stack markers or circles.
  private fun addMarkerAndFitToBounds(addressViewModel: ShowJobModels.AddressViewModel?) {
    addressViewModel?.let {

      map?.clear()

      val context = context ?: return

      // Unapproved completed jobs show a fixed location instead of the job address.
      val position =
          if (!isApproved && state == JobState.Completed) {
            // An unapproved pro on a Completed job gets the same fixed coordinates used elsewhere,
            // and no marker is drawn for it.
            LatLng(43.6532, -79.3832)
          } else {
            LatLng(addressViewModel.latitude, addressViewModel.longitude)
          }
      locationCoordinates = position

      // Requested jobs show a 200 m circle instead of a pin.
      if (state == JobState.Requested) {
        val circleOptions =
            CircleOptions()
                .center(position)
                .radius(200.0)
                .fillColor(ContextCompat.getColor(context, R.color.dodger_blue_30))
                .strokeColor(ContextCompat.getColor(context, R.color.dodger_blue_50))
                .strokeWidth(2.dpToPx().toFloat())

        map?.addCircle(circleOptions)
      } else {
        val options =
            MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pin_default_single))

        if (isApproved || state != JobState.Completed) {
          map?.addMarker(options)
        }
      }

      // The bounds hold a single point with 100 px padding. The resulting zoom is held down by the
      // cap of 15 set in onMapReady.
      val bounds = LatLngBounds.Builder()
      bounds.include(position)
      val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.build(), 100)
      map?.moveCamera(cameraUpdate)
    }

  }

  // One date callback serves two flows, chosen by the rescheduled flag set in
  // reschedulePositiveSelected.
  override fun selectDate(date: Date, jobID: Int?) {
    if (rescheduled) {
      showSpinner(getString(R.string.spinner_rescheduling))
      // The reschedule request is sent only when a reason text was stored. getReasonText returns
      // an empty string for unknown indices.
      if (!rescheduleReason.isNullOrEmpty()) {
        interactor.rescheduleJob(
            JobModels.RescheduleRequest(
                this.jobID,
                rescheduleReason!!,
                date))
      }
      // The flag is cleared here, so the next date selection accepts the job instead.
      rescheduled = false
    } else {
      showSpinner(getString(R.string.spinner_accepting))
      interactor.acceptJob(JobModels.AcceptRequest(this.jobID, date))
    }
  }

  // The job id is taken from this fragment, and the other fields come from the quote screen's
  // request.
  override fun quoteJob(request: QuoteJobModels.Request) {
    val text = getString(R.string.job_quoteclaimed_continue_button)
    showSpinner(text)
    interactor.quoteJob(
        JobModels.QuoteRequest(
            jobID,
            request.eta,
            request.quoteAmountCents,
            request.notes))
  }

  override fun updateQuote(request: QuoteJobModels.Request) {
    val text = getString(R.string.job_quoteupdated_continue_button)
    showSpinner(text)
    interactor.updateQuote(
        JobModels.QuoteRequest(
            jobID,
            request.eta,
            request.quoteAmountCents,
            request.notes))
  }

  // This is called by the billing screen. The result comes back in displayFinishedJob.
  override fun billJob(request: JobModels.FinishRequest) {
    val text = getString(R.string.job_inprogress_continue_button)
    showSpinner(text)
    interactor.finishJob(request)
  }

    override fun showChat() {
        chatButtonTapped()
    }

    // The offer to add the job to the calendar applies only to approved pros on jobs that are
    // neither Requested nor Completed, the same states where the adapter shows its calendar
    // button.
    override fun dateClicked() {
        if (isApproved && state != JobState.Requested && state != JobState.Completed) {
            this.present(getString(R.string.add_calendar_title), getString(R.string.add_calendar_message), true, positiveHandler = { _, _ ->
                val intent = Intent(Intent.ACTION_EDIT)
                intent.data = CalendarContract.Events.CONTENT_URI
                try {
                    // A null etaDate makes the Calendar assignment throw. The catch absorbs this,
                    // and the event is created without begin and end times.
                    val etaDate = viewModel?.job?.etaDate
                    val cal = Calendar.getInstance()
                    cal.time = etaDate
                    // For example, an ETA of 10:00 with etaInterval 2 adds 7,200,000 ms, so the
                    // event ends at 12:00. A missing interval counts as one hour.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.timeInMillis)
                    // The event lasts for the service's ETA interval in hours.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.timeInMillis + (viewModel?.service?.etaInterval ?: 1) * 60 * 60 * 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                intent.putExtra(CalendarContract.Events.TITLE, getString(R.string.add_calendar_service_name, viewModel?.service?.name))
                intent.putExtra(CalendarContract.Events.DESCRIPTION, getString(R.string.add_calendar_service_description, viewModel?.user?.name, viewModel?.user?.phone, viewModel?.user?.email))
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, viewModel?.address?.addressLine1)
                try {
                    trackEvent(Trackable.AnalyticsAction.clickedAddToCalendar)
                    context?.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    android.widget.Toast.makeText(context, "There are no calendar clients installed.", android.widget.Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    private fun showReschedulePopup() {
        reschedulePopupDialogFragment.show(childFragmentManager, "RescheduleDialogFragment")
        // The delegate is set on the reused popup, so its positive and negative choices come back
        // to this fragment.
        reschedulePopupDialogFragment.rescheduleActionsDelegate = this
    }

    // The reason is kept and the date picker opened in reschedule mode, so selectDate sends the
    // reschedule with it.
    override fun reschedulePositiveSelected(reason: Int) {
        rescheduled = true
        rescheduleReason = getReasonText(reason)
        router.selectDateTime(jobID, true, false)
    }

    // A pro without a channel gets no message. Otherwise the automated message goes out, and
    // setting rescheduled makes displayCreatedMessage close the popup and open the chat.
    override fun rescheduleNegativeSelected(reason: Int) {
        val channelID = channelViewModel?.id ?: return
        interactor.createMessage(ChatModels.MessageRequest(channelID, getString(R.string.reschedule_automated_chat_msg, viewModel?.user?.firstName ?: "", getReasonText(reason))))
        rescheduled = true
    }

    // Indices 0 to 3 map to the four popup reason strings, lowercased. Any other index yields an
    // empty string.
    private fun getReasonText(resaon: Int): String {
        return when (resaon) {
            0 -> {
                getString(R.string.reschedule_job_popup1_reason1).lowercase(Locale.getDefault())
            }
            1 -> {
                getString(R.string.reschedule_job_popup1_reason2).lowercase(Locale.getDefault())
            }
            2 -> {
                getString(R.string.reschedule_job_popup1_reason3).lowercase(Locale.getDefault())
            }
            3 -> {
                getString(R.string.reschedule_job_popup1_reason4).lowercase(Locale.getDefault())
            }
            else -> {
                ""
            }
        }
    }

    override fun displayRescheduledJob() {
        hideSpinner()
        jobRescheduledDialogFragment.show(childFragmentManager, "QuoteSentDialogFragment")
    }

    // This is public so that callers outside this class can show the job-created dialog.
    fun displayCreatedJob() {
        jobCreatedDialogFragment.show(childFragmentManager, "JobCreatedDialogFragment")
    }

    // For example, a start of 8:00 with etaInterval 2 gives "8am - 10am", because the "ha" pattern
    // prints "8AM" and the result is lowercased.
    private fun formatTimeRange(startDate: Date, etaInterval: Int): String {
        val endDate = startDate.add(Calendar.HOUR, etaInterval)
        return "${timeRangeFormatter.format(startDate).lowercase(Locale.getDefault())} - ${timeRangeFormatter.format(endDate).lowercase(Locale.getDefault())}"
    }

    // Credit is required to continue. The addresses are kept for the follow-up model, and a
    // profile fetch comes next.
    override fun displayCreditAddressInfo(info: CreditAddressInfo) {
        hideSpinner()
        if (info.hasCredit) {
            listOfAddresses = info.addressList
            interactor.fetchProfile()
        } else {
            displayCreditError()
        }
    }

    // Services are sorted by regional service id, and the job's own service is preselected when
    // present. With more than one service the pro picks a service first. Otherwise the only one is
    // used and the flow goes straight to the date.
    override fun displayFetchedServices(list: List<RegionalServiceType>) {
        val model = ShowFollowJobModels.FollowUpJobViewModel(viewModel!!.user!!.id, null, list.sortedBy { it.regionalServiceID }, listOfAddresses, null)
        model.pickedRegionalService = list.firstOrNull { it.regionalServiceID == viewModel?.service?.regionalServiceID }
        if (list.size > 1) {
            if (!isFollowCLicked) {
                router.showFollowUpJobSelectService(model)
                isFollowCLicked = true
            }
        } else {
            model.pickedRegionalService = list.first()
            if (!isFollowCLicked) {
                router.showFollowUpJobSelectDate(model)
                isFollowCLicked = true
            }
        }
    }

    // This runs on each redraw, and it refreshes isApproved itself because the callback below
    // reads it.
    private fun setupFollowupButtonVisibility() {
        isApproved = interactor.fetchIsApproved() ?: true
        // The button needs approval and the "follow_up_job" app feature. The service check happens
        // in the callback.
        val canFollowup: Boolean = isApproved && interactor.fetchAppFeatures("follow_up_job") == true
        interactor.fetchServices { success, serviceList, _ ->
            if (!success) {
                hideFollowupButton()
                return@fetchServices
            }

            // The button is shown only on Completed jobs whose regional service is still in the
            // fetched list. A failed fetch hides it.
            val rs = serviceList?.firstOrNull { it.regionalServiceID == viewModel?.service?.regionalServiceID }
            if (state == JobState.Completed && canFollowup && rs != null) {
                showFollowupButton()
            } else {
                hideFollowupButton()
            }
        }
    }

    private fun showFollowupButton() {
        requireView().findViewById<Button>(R.id.followUpButton).visibility = View.VISIBLE
    }


    private fun hideFollowupButton() {
        requireView().findViewById<Button>(R.id.followUpButton).visibility = View.GONE
    }

    private val creditErrorDialogFragmentDelegate: CreditErrorDialogFragment by lazy {
        CreditErrorDialogFragment.newInstance(
            delegate = WeakReference(this),
            errorType = CreditErrorDialogFragment.ErrorType.CREDIT_ERROR
        )
    }

    // This returns the single lazily built credit-error dialog, whose send action calls back into
    // sendCreditErrorMessage.
    private fun getCreditErrorDialogFragment(): CreditErrorDialogFragment {
        return creditErrorDialogFragmentDelegate
    }

    private fun displayCreditError() {
        getCreditErrorDialogFragment().show(childFragmentManager, "CreditErrorDialogFragment")
    }

    // The message is posted to the job's channel with the customer's first name filled into the
    // template.
    override fun sendCreditErrorMessage() {
        val channelID = channelViewModel!!.id
        val firstName = viewModel?.user?.firstName

        interactor.createMessage(ChatModels.MessageRequest(channelID, getString(R.string.job_follow_up_credit_error_auto_msg, firstName)))
    }

    // The quote screen is prefilled with this pro's existing notes, amount and ETA for editing,
    // and the transaction is pushed onto the back stack.
    private fun gotoQuoteJob(jobID: Int, isEditing: Boolean) {
        val quoteJobFragment = QuoteJobFragment()
        quoteJobFragment.jobID = jobID
        quoteJobFragment.isEditing = isEditing
        quoteJobFragment.currentEta = viewModel?.job?.etaDate
        quoteJobFragment.notes = viewModel?.quotes?.firstOrNull { it.proID == proID }?.notes
        quoteJobFragment.quoteAmount = viewModel?.quotes?.firstOrNull { it.proID == proID }?.amount
        quoteJobFragment.delegate = WeakReference(this)

        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
                ?.replace(R.id.base_fragment, quoteJobFragment, "QuoteJobFragment")
                ?.addToBackStack("QuoteJobFragment")
                ?.commit()
    }

    /**
     * Gives the app bar a behavior whose drag callback refuses dragging, so the top card can't be dragged.
     */
    private fun disableBarDrag() {
        // make appbar unable to scroll down
        val params = view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = AppBarLayout.Behavior()
        (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
    }

    // MARK: JobImagesGridDelegate
    override fun imgDidSelect(imgList: ArrayList<JobImageAttachment>, position: Int, imgView: ImageView) {
        val showFragment = ShowCaptionedJobImagesFragment()
        showFragment.imgList = imgList
        showFragment.imgPosn = position

        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.replace(R.id.base_fragment, showFragment, "ShowCaptionedJobImagesFragment")
                ?.addToBackStack("ShowChatMessagesFragment")
                ?.commitAllowingStateLoss()
    }

    // Whole dollar amounts drop the decimals. For example, 3500 cents gives "$35", and 3550 gives
    // "$35.50".
    private fun formatToString(cents: Int): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
        val digits = if (cents % 100 == 0) 0 else 2
        formatter.minimumFractionDigits = digits
        formatter.maximumFractionDigits = digits
        return formatter.format((cents / 100.0f)) ?: (cents / 100).toString()
    }

    // Skipping the ballpark claims the quote without a range. The result arrives in
    // displayClaimedQuote.
    override fun ballparkSkipped() {
        showSpinner(getString(R.string.job_requested_quote_continue_button))
        interactor.claimQuote(JobModels.QuoteClaimRequest(jobID))
    }

    // These expose the last ballpark range, which is set by ballparkEntered.
    fun getCurrentMinAmount(): Int?
    {
        return currentMinAmount
    }

    fun setCurrentMinAmount(currentMinAmount: Int?)
    {
        this.currentMinAmount = currentMinAmount
    }

    fun getCurrentMaxAmount(): Int?
    {
        return currentMaxAmount
    }

    fun setCurrentMaxAmount(currentMaxAmount: Int?)
    {
        this.currentMaxAmount = currentMaxAmount
    }

    // The entered range is kept before the claim request carries it to the interactor.
    override fun ballparkEntered(minAmount: Int?, maxAmount: Int?) {
        currentMinAmount = minAmount
        currentMaxAmount = maxAmount
        showSpinner(getString(R.string.job_requested_quote_continue_button))
        interactor.claimQuote(JobModels.QuoteClaimRequest(jobID, minAmount, maxAmount))
    }

    // Only the label and icon change here. The click action swaps when configArchiveJobButton runs
    // again in the view model setter.
    override fun displayArchivedJob(value: ExpandedJobType)
    {
        view?.findViewById<TextView>(R.id.rescheduleText)!!.text = "Unhide Job"
        view?.findViewById<ImageView>(R.id.rescheduleImg)!!.setImageResource(R.drawable.ic_unhide)
    }

    override fun displayUnArchivedJob(value: ExpandedJobType)
    {
        view?.findViewById<TextView>(R.id.rescheduleText)!!.text = "Hide Job"
        view?.findViewById<ImageView>(R.id.rescheduleImg)!!.setImageResource(R.drawable.ic_hide)

    }

    // These callbacks are required by the implemented interfaces but need no action on this
    // screen.
    override fun jobClicked(jobID: Int)
    {

    }

    override fun disableButtons()
    {

    }

    // Archive and unarchive failures go to the shared error handling of the base fragment.
    override fun displayArchivedJob(error: DataError)
    {
        handleError(error)
    }

    override fun displayUnArchivedJob(error: DataError)
    {
        handleError(error)
    }

    override fun reschedulePopupDismissed()
    {

    }

    override fun rescheduleReasonSelected(reason: Int)
    {
    }

    override fun showSeeAllFeesPopup()
    {

    }

    override fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel)
    {

    }
}
