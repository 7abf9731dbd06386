package com.zalmerix.pro.scenes.showJob

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.Button
import com.google.android.gms.maps.OnMapReadyCallback
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showFollowUpJob.controls.CreditErrorDialogFragment
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestDelegate
import com.zalmerix.pro.scenes.showJob.common.DialogDelegate
import com.zalmerix.pro.scenes.showJob.common.ShowJobDisplayable
import com.zalmerix.pro.scenes.showJob.controls.AcceptedProfessionalDelegate
import com.zalmerix.pro.scenes.showJob.controls.CancelJobDelegate
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showRescheduleDialog.RescheduleDialogFragment
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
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

    /**
     * One lazily created instance is reused every time the popup is shown.
     */
    private val reschedulePopupDialogFragmentDelegate by lazy { RescheduleDialogFragment() }

    private val timeRangeFormatter: SimpleDateFormat = SimpleDateFormat()

    private var jobID: Int = 0

    override fun showChat() {
        chatButtonTapped()
    }

    override fun dateClicked() {
        // The calendar offer is only made to approved pros, and only for jobs that are neither
        // still requested nor completed.
        if (isApproved && state != JobState.Requested && state != JobState.Completed) {
            this.present(getString(R.string.add_calendar_title), getString(R.string.add_calendar_message), true, positiveHandler = { _, _ ->
                val intent = Intent(Intent.ACTION_EDIT)
                intent.data = CalendarContract.Events.CONTENT_URI
                try {
                    // If etaDate is null, assigning it to cal.time throws, and the catch leaves
                    // the begin and end extras off. The calendar editor still opens, just without
                    // times.
                    val etaDate = viewModel?.job?.etaDate
                    val cal = Calendar.getInstance()
                    cal.time = etaDate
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
                    // startActivity throws ActivityNotFoundException when no app handles
                    // ACTION_EDIT on the events URI. That is caught below.
                    context?.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    android.widget.Toast.makeText(context, "There are no calendar clients installed.", android.widget.Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    private fun getReschedulePopupDialogFragment(): RescheduleDialogFragment {
        return reschedulePopupDialogFragmentDelegate
    }

    private fun showReschedulePopup() {
        getReschedulePopupDialogFragment().show(childFragmentManager, "RescheduleDialogFragment")
        getReschedulePopupDialogFragment().rescheduleActionsDelegate = this
    }

    var rescheduleReason: String = ""

    override fun reschedulePositiveSelected(reason: Int) {
        rescheduled = true
        rescheduleReason = getReasonText(reason)
        router.selectDateTime(jobID, true, false)
    }

    override fun rescheduleNegativeSelected(reason: Int) {
        // With no chat channel this returns silently, so rescheduled stays unchanged and no
        // message is sent.
        val channelID = channelViewModel?.id ?: return
        interactor.createMessage(ChatModels.MessageRequest(channelID, getString(R.string.reschedule_automated_chat_msg, viewModel?.user?.firstName ?: "", getReasonText(reason))))
        rescheduled = true
    }

    /**
     * Reasons 0 to 3 map to the popup's reason strings, lowercased so they read inside a sentence.
     * Any other index gives an empty string.
     */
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
        getJobRescheduledDialogFragment().show(childFragmentManager, "QuoteSentDialogFragment")
    }

    fun displayCreatedJob() {
        getJobCreatedDialogFragment().show(childFragmentManager, "JobCreatedDialogFragment")
    }

    private fun formatTimeRange(startDate: Date, etaInterval: Int): String {
        val endDate = startDate.add(Calendar.HOUR, etaInterval)
        return "${timeRangeFormatter.format(startDate).lowercase(Locale.getDefault())} - ${timeRangeFormatter.format(endDate).lowercase(Locale.getDefault())}"
    }

    var listOfAddresses : List<Address>? = null

    /**
     * Addresses are kept only when there is credit, for the follow-up model built once services
     * arrive. Without credit, the credit error dialog is shown instead.
     */
    override fun displayCreditAddressInfo(info: CreditAddressInfo) {
        hideSpinner()
        if (info.hasCredit) {
            listOfAddresses = info.addressList
            interactor.fetchProfile()
        } else {
            displayCreditError()
        }
    }

    var isFollowCLicked = false

    override fun displayFetchedServices(list: List<RegionalServiceType>) {
        // Requires viewModel and its user to be loaded. Services are ordered by regionalServiceID.
        val model = ShowFollowJobModels.FollowUpJobViewModel(viewModel!!.user!!.id, null, list.sortedBy { it.regionalServiceID }, listOfAddresses, null)
        // This preselects the current job's service if it is in the list, otherwise null.
        model.pickedRegionalService = list.firstOrNull { it.regionalServiceID == viewModel?.service?.regionalServiceID }
        // With several services the pro picks one first. With exactly one, it is picked and the
        // flow goes straight to the date. first() throws on an empty list.
        if (list.size > 1) {
            // This flag stops a second navigation if services are delivered again. It is never
            // reset here.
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

    private var isApproved: Boolean = true

    private fun setupFollowupButtonVisibility() {
        // An unknown approval state counts as approved. isApproved also gates the calendar offer
        // in dateClicked.
        isApproved = interactor.fetchIsApproved() ?: true
        // The feature flag must be exactly true; null counts as off.
        val canFollowup: Boolean = isApproved && interactor.fetchAppFeatures("follow_up_job") == true
        interactor.fetchServices { success, serviceList, _ ->
            if (!success) {
                hideFollowupButton()
                return@fetchServices
            }

            val rs = serviceList?.firstOrNull { it.regionalServiceID == viewModel?.service?.regionalServiceID }
            // The button shows only for completed jobs whose service is still in the fetched list.
            // A failed fetch always hides it.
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

    private val creditErrorDialogFragmentDelegate by lazy { CreditErrorDialogFragment() }

    private fun getCreditErrorDialogFragment(): CreditErrorDialogFragment {
        return creditErrorDialogFragmentDelegate
    }

    private fun displayCreditError() {
        getCreditErrorDialogFragment().show(childFragmentManager, "CreditErrorDialogFragment")
    }

    override fun sendCreditErrorMessage() {
        // Requires a chat channel to exist, because the channel ID is read without a null check.
        val channelID = channelViewModel!!.id
        val firstName = viewModel?.user?.firstName

        interactor.createMessage(ChatModels.MessageRequest(channelID, getString(R.string.job_follow_up_credit_error_auto_msg, firstName)))
    }
}
