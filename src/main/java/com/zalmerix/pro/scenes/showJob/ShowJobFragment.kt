package com.zalmerix.pro.scenes.showJob

import android.widget.Button
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.StreetViewPanoramaView
import com.google.android.gms.maps.model.LatLng
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showDeclineJob.ShowDeclineJobDialogFragment
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showFollowUpJob.controls.CreditErrorDialogFragment
import com.zalmerix.pro.scenes.showFollowUpJob.controls.JobCreatedDialogFragment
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
import com.zalmerix.pro.scenes.showJob.controls.QuoteClaimedDialogFragment
import com.zalmerix.pro.scenes.showJob.controls.QuoteSentDialogFragment
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.ShowQuoteBallparkDialog
import com.zalmerix.pro.scenes.showRescheduleDialog.ReschedulePopupDialogFragment
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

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

    var viewModel: ShowJobModels.ViewModel? = null
    /**
     * Zero until a real job ID is assigned.
     */
    var jobID = 0
    var state: JobState? = null
    var proID: Int? = null

    /**
     * Built on first access, so workers are resolved only when the interactor is first used. The
     * presenter holds the fragment weakly, so it does not keep the fragment alive.
     */
    private val interactor: ShowJobBusinessLogic by lazy {
        ShowJobInteractor(
            presenter = ShowJobPresenter(WeakReference(this)),
            jobsWorking = dependencies.resolveJobsWorker(),
            professionalsWorking = dependencies.resolveProfessionalsWorker(),
            chatWorker = dependencies.resolveChatWorker(),
            followUpJobWorker = dependencies.resolveFollowUpJobWorker(),
            preferencesWorker = dependencies.resolvePreferencesWorker(),
            regionsWorking = dependencies.resolveRegionsWorker(),
            companyWorking = dependencies.resolveCompanyWorker(),
            authenticationWorking = dependencies.resolveAuthenticationWorker(),
            servicesWorking = dependencies.resolveServicesWorker(),
            apiSessionService = dependencies.resolveAPISessionService(),
            proActionsWorking = dependencies.resolveProActionsWorker()
        )
    }
    /**
     * The fragment fills all four router roles, each held weakly.
     */
    private val router: ShowJobRoutable by lazy {
        ShowJobRouter(
            appContext = WeakReference(this),
            dataStore = WeakReference(this),
            appCoordinator = WeakReference(this),
            truckPickerDelegate = WeakReference(this)
        )
    }
    val constants: ConstantsType by lazy { dependencies.resolveConstants() }
    /**
     * Each dialog is created once per fragment and reused on later shows.
     */
    private val cancelJobDialogFragment: CancelJobDialogFragment by lazy {
        CancelJobDialogFragment.newInstance(WeakReference(this))
    }
    private val quoteClaimedDialogFragment: QuoteClaimedDialogFragment by lazy {
        QuoteClaimedDialogFragment.newInstance(dialogDelegate = WeakReference(this))
    }
    private val estimateDialogFragment by lazy { ShowQuoteBallparkDialog.newInstance(WeakReference(this), "") }
    private val quoteSentDialogFragment: QuoteSentDialogFragment by lazy { QuoteSentDialogFragment.newInstance() }
    private val jobAcceptedDialogFragment: JobAcceptedDialogFragment by lazy {
        JobAcceptedDialogFragment.newInstance(
            dialogDelegate = WeakReference(this),
            mode = 0
        )
    }

    /**
     * This is the same dialog class as the accepted dialog but a separate instance with mode 1, so
     * the two never share state.
     */
    private val jobRescheduledDialogFragment: JobAcceptedDialogFragment by lazy {
        JobAcceptedDialogFragment.newInstance(
            dialogDelegate = WeakReference(this),
            mode = 1
        )
    }
    private val jobCreatedDialogFragment: JobCreatedDialogFragment by lazy {
        JobCreatedDialogFragment.newInstance()
    }
    private val showDeclineJobDialogFragment: ShowDeclineJobDialogFragment by lazy {
        // jobID is read once, on first access. Changes to jobID after that do not reach this
        // dialog.
        ShowDeclineJobDialogFragment.newInstance(jobId = jobID, WeakReference(this))
    }
    var quoted: Boolean? = null
    var isApproved: Boolean = true
    private var analyticsSent = false
    private var isFollowCLicked = false
    var routedFromChat: Boolean? = false
    private var isPBJob: Boolean = false
    private var shouldDisplayInv = false
    /**
     * This is the fallback coordinate until a job location replaces it.
     */
    private var locationCoordinates: LatLng = LatLng(43.6532, -79.3832)
    private val reschedulePopupDialogFragment by lazy { ReschedulePopupDialogFragment.newInstance() }
    var jobETA: String? = null
    private var sendAutoMessage = false
    /**
     * Message-button updates run only while the fragment is resumed. A value set at any other time
     * is stored but leaves the button as it was until the next assignment.
     */
    private var channelViewModel: ShowJobModels.ChannelViewModel? = null
        set(value) {
            field = value
            if (isResumed) {
                view?.findViewById<Button>(R.id.messageButton)?.let {
                    // The button is hidden when there is no channel, while the job is Requested,
                    // or when an unapproved job is Completed.
                    it.setHidden(value == null || state == JobState.Requested ||
                            !isApproved && state == JobState.Completed)
                }

                // An unapproved Completed job gets the button both hidden and disabled, so it
                // cannot be triggered.
                view?.findViewById<Button>(R.id.messageButton)?.isEnabled =
                    !(!isApproved && state == JobState.Completed)
                // The flag is cleared before displayCreatedMessage runs, so the created message is
                // shown at most once per request.
                if (sendAutoMessage) {
                    sendAutoMessage = false
                    displayCreatedMessage()
                }
            }
        }
    private var professionalViewModel: ShowJobModels.ProfessionalViewModel? = null
    private var plusDiscount: DefaultSubscription? = null
    private var streetView: StreetViewPanoramaView? = null
    var map: GoogleMap? = null
    private var invoiceMsg: ShowJobModels.InvoiceMsgViewModel? = null
    private var currentMinAmount: Int? = null
    private var currentMaxAmount: Int? = null
    private var listOfAddresses: List<Address>? = null
    /**
     * Assigning a listener first removes the previous one, so at most one job listener stays
     * attached. Assigning null just detaches the current one.
     */
    private var jobChangeListener: ChangeListener? = null
        set(value) {
            field?.remove()
            field = value
        }
    private var rescheduleReason: String = ""
    private var rescheduled: Boolean = false


    /**
     * The pattern gives the day-of-week, month abbreviation, day and year. Locale.US keeps English
     * names whatever the device locale is.
     */
    private val periodFormatter: SimpleDateFormat = SimpleDateFormat("E, MMM d, yyyy", Locale.US)

    /**
     * Time range formatter
     * ex: 8AM
     */
    private val timeRangeFormatter: SimpleDateFormat = SimpleDateFormat("ha", Locale.US)
    /**
     * This is the same as periodFormatter without the year.
     */
    private val shortDateFormatter: SimpleDateFormat = SimpleDateFormat("E, MMM d", Locale.US)

    private val creditErrorDialogFragment: CreditErrorDialogFragment by lazy {
        CreditErrorDialogFragment.newInstance(
            autoMessageDelegate = WeakReference(this),
            type = CreditErrorDialogFragment.ErrorType.CREDIT_ERROR
        )
    }



}
