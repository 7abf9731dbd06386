package com.zalmerix.pro.scenes.showJob

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.enums.ContactType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.showAllowingStateLoss
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.routers.AppChatRoutable
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobModels
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestDelegate
import com.zalmerix.pro.scenes.showJob.common.DialogDelegate
import com.zalmerix.pro.scenes.showJob.common.ShowJobDisplayable
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJob.controls.AcceptedProfessionalDelegate
import com.zalmerix.pro.scenes.showJob.controls.CancelJobDelegate
import com.zalmerix.pro.scenes.showJob.controls.JobBoosterInfoDialogPopup
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import com.segment.analytics.Properties
import java.util.Date

class ShowJobFragment : BaseFragment(), ShowJobDisplayable,
    HasDependencies,
    BallParkEntryDelegate, AcceptedProfessionalDelegate, SelectJobEtaDelegate, OnMapReadyCallback, Trackable,
    CancelJobDelegate, QuoteJobDelegate, BillJobDelegate, JobImagesGridDelegate, ShowDeclineJobDialogDelegate, DialogDelegate, RescheduleActionsDelegate, ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate,
    DateTimeRequestDelegate {

  private var state: JobState? = null

  var isPBJob = false

  private var jobID = 0

  private var quoted: Boolean? = null

  var rescheduled = false

  private var sendAutoMessage = false

  var shouldDisplayInv = false

  private var viewModel: ShowJobModels.ViewModel? = null

  private var channelViewModel: ShowJobModels.ChannelViewModel? = null

  private var isApproved = true

  private var map: GoogleMap? = null

  private var routedFromChat: Boolean? = null

  private var locationCoordinates: LatLng? = null

  private var rescheduleReason: String? = null

  override fun displayCreatedMessage() {
    if (!rescheduled) {
      if (state == JobState.Accepted) {
        // Checking isAdded keeps repeated calls from stacking a second copy of the same dialog.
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
      rescheduled = false
      reschedulePopupDialogFragment.dismissAllowingStateLoss()
      // On the reschedule path the flag is cleared first, so the next created message shows the
      // accepted or claimed dialogs again. Chat opens 100 ms later instead of immediately after
      // the popup is dismissed.
      Handler().postDelayed({ showChat() }, 100)
    }
    hideSpinner()
  }

  override fun displayRescheduledJob(viewModel: ShowJobModels.ViewModel) {
    // Subscriptions are dropped while the view model is replaced and the channel is refetched,
    // then restored for the new job.
    unsubscribeData()
    setViewModel(viewModel)

    interactor.fetchChannel(ShowJobModels.Request(jobID))

    subscribeData()
    hideSpinner()
    jobRescheduledDialogFragment.show(childFragmentManager, "QuoteSentDialogFragment")
  }

  override fun displayAcceptedJob(viewModel: ShowJobModels.ViewModel) {
    unsubscribeData()
    setViewModel(viewModel)
    // Set before the channel fetch, so the flag is already true when the fetched channel comes
    // back.
    sendAutoMessage = true
    interactor.fetchChannel(ShowJobModels.Request(jobID))
    subscribeData()
  }

  override fun displayDepartedJob(viewModel: ShowJobModels.ViewModel) {
    hideSpinner()
    setViewModel(viewModel)
  }

  override fun displayStartedJob(viewModel: ShowJobModels.ViewModel) {
    hideSpinner()
    setViewModel(viewModel)
  }

  override fun displayFinishedJob(viewModel: ShowJobModels.ViewModel) {
    shouldDisplayInv = true
    setViewModel(viewModel)
    hideSpinner()
  }

  override fun displayFetchedChannel(viewModel: ShowJobModels.ChannelViewModel) {
    setChannelViewModel(viewModel)
  }

  override fun declineJob(request: JobModels.DeclineRequest) {
    val text = getString(R.string.decline_job)
    showSpinner(text)

    interactor.declineJob(request)
  }

  override fun displayDeclinedJob() {
    hideSpinner()

    router.dismiss(true)
  }


  override fun setProActions(response: List<ProActionType>?) {
    // A null response counts as "not seen". The booster popup shows, and is marked seen, only for
    // booster jobs.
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
        // When opened from a chat, dismissing returns to that chat instead of pushing a second
        // one.
        if (routedFromChat == true) {
          router.dismiss(true)
        } else {
          // Chat opens only if the handle is one of the channel's member UIDs. A missing channel,
          // or a handle outside it, shows the error instead.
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
        // fromParts encodes the handle as a tel URI. ACTION_DIAL only fills in the dialer and does
        // not place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", handle, null))
        // If no app can handle the intent, nothing happens.
        try {
          startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
        }

      }
      ContactType.Email -> {
        val intent = Intent(Intent.ACTION_SEND)
        // The rfc822 type limits the chooser to apps that send email.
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


  private fun chatButtonTapped() {
        trackScreen(Trackable.AnalyticsAction.openedChatChannel,  Properties().apply {
          put("channel_id",  channelViewModel?.id)
          put("source", "job details page")
        })

      channelViewModel?.let { channel ->
        val jobViewModel = viewModel
        // Throws ClassCastException unless the router implements AppChatRoutable.
        val router = router as AppChatRoutable

        // Any name in the chat header comes from the first user whose uid is in the channel,
        // falling back to the generic chat title.
        router.pushChatMessages(
            chatChannelID = channel.id,
            jobInfo = jobViewModel?.let {
              ShowChatMessagesModels.JobViewModel(
                  jobID = jobViewModel.job.id,
                  state = jobViewModel.job.state,
                  serviceName = jobViewModel.service.name,
                  quoted = jobViewModel.job.quoted,
                  customerName =
                  getUsers().firstOrNull { u ->
                    channel.memberUIDs.contains(u.uid)
                  }?.name ?: getString(R.string.chat_conversation_title),
                  location = jobViewModel.address?.addressLine1,
                  jobSlug = jobViewModel.job.slug,
                  customerPhone = jobViewModel.user?.phone
              )
            },
            global = true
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

  override fun submitCancelJob(reason: String) {
    // Without a loaded view model, no cancellation email is composed.
    val viewModel = viewModel ?: return

    val intent = Intent(Intent.ACTION_SENDTO)
    // ACTION_SENDTO with a bare mailto: URI only matches email apps. Recipient, subject and body
    // come from the extras.
    intent.data = Uri.parse("mailto:")
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(constants.emailUserAdmin))
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.job_cancel_email_subject))
    intent.putExtra(Intent.EXTRA_TEXT,
        getString(R.string.job_cancel_email_body, viewModel.job.slug,
            viewModel.address?.addressLine1.orEmpty(), viewModel.address?.city.orEmpty(), reason))

    try {
      startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
    }
  }

  private fun addMarkerAndFitToBounds(addressViewModel: ShowJobModels.AddressViewModel?) {
    addressViewModel?.let {

      // The map is cleared before drawing, so repeated calls never leave old pins or circles
      // behind.
      map?.clear()

      // If the fragment has no context, the map stays cleared and the camera does not move.
      val context = context ?: return

      // Unapproved completed jobs show a fixed location instead of the job address.
      val position =
          if (!isApproved && state == JobState.Completed) {
            LatLng(43.6532, -79.3832)
          } else {
            LatLng(addressViewModel.latitude, addressViewModel.longitude)
          }
      // Stored position is whichever point is drawn, including the fixed one.
      locationCoordinates = position

      // Requested jobs show a 200 m circle around the point instead of an exact pin.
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

        // Unapproved completed jobs get no marker, but the camera still centres on the fixed
        // point.
        if (isApproved || state != JobState.Completed) {
          map?.addMarker(options)
        }
      }

      // Bounds hold a single point, so the camera centres on it with 100 px padding. This
      // two-argument form needs the map view to have been laid out already.
      val bounds = LatLngBounds.Builder()
      bounds.include(position)
      val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.build(), 100)
      map?.moveCamera(cameraUpdate)
    }

  }

  override fun selectDate(date: Date, jobID: Int?) {
    // The rescheduled flag sends the picked date to a reschedule instead of an accept. A
    // reschedule request is sent only with a non-empty reason.
    if (rescheduled) {
      showSpinner(getString(R.string.spinner_rescheduling))
      if (!rescheduleReason.isNullOrEmpty()) {
        // The fragment's own jobID is used; the jobID parameter is not read.
        interactor.rescheduleJob(
            JobModels.RescheduleRequest(
                this.jobID,
                rescheduleReason!!,
                date))
      }
      rescheduled = false
    } else {
      showSpinner(getString(R.string.spinner_accepting))
      interactor.acceptJob(JobModels.AcceptRequest(this.jobID, date))
    }
  }

  override fun quoteJob(request: QuoteJobModels.Request) {
    val text = getString(R.string.job_quoteclaimed_continue_button)
    showSpinner(text)
    // The quote amount is passed through in cents, unchanged.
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

  override fun billJob(request: JobModels.FinishRequest) {
    val text = getString(R.string.job_inprogress_continue_button)
    showSpinner(text)
    interactor.finishJob(request)
  }

}
