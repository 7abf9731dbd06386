package com.zalmerix.pro.scenes.showJob

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.appbar.AppBarLayout
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.enums.ContactType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.showAllowingStateLoss
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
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
import com.zalmerix.pro.scenes.showQuoteBallPark.ShowQuoteBallparkDialog
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import kotlin.math.abs

class ShowJobFragment :
    BaseFragment(),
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
    ShowDeclineJobDialogDelegate, DialogDelegate, RescheduleActionsDelegate,
    ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate, DateTimeRequestDelegate {

    var isPBJob: Boolean = false
    private var professionalViewModel: ShowJobModels.ProfessionalViewModel? = null
    var viewModel: ShowJobModels.ViewModel? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun loadListeners() {
        // Title, location icon and navigation icon switch tint once the app bar is mostly collapsed
        view!!.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

            val offsetAlpha = (abs(verticalOffset).toDouble() / appBarLayout.totalScrollRange.toDouble())

            // The ratio is how far the app bar has collapsed, from 0 when expanded to 1 when fully
            // collapsed. For example, an offset of -150 with a scroll range of 200 gives 0.75,
            // which switches to white; -134 gives 0.67, which is not above the threshold and stays
            // primary. A scroll range of 0 gives NaN, and NaN compares false, so the primary
            // colour applies.
            if(offsetAlpha > 0.67){
                val color = ContextCompat.getColor(appBarLayout.context, R.color.white)
                view?.findViewById<TextView?>(R.id.titleTextView)?.setTextColor(color)
                // Tint lists need API 21, so below Lollipop only the title colour changes.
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

        // The base listener does nothing, and only the double-tap listener is used. This way
        // onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap,
        // so the address action waits for that window.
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

        // Outside these four states the address tap is routed through the detector. With no view
        // model, every comparison is against null and is true, so the listener is still attached.
        if (viewModel?.job?.state != JobState.Requested && viewModel?.job?.state != JobState.QuoteClaimed && viewModel?.job?.state != JobState.QuotePending && viewModel?.job?.state != JobState.Completed) {
            view!!.findViewById<Button>(R.id.addressButton).setOnTouchListener { view, motionEvent ->
                gestureDetector.onTouchEvent(motionEvent)
                // Returning false leaves the touch unconsumed, so the button keeps its normal
                // press handling.
                false
            }
        }

        view!!.findViewById<View>(R.id.jobBoosterIcon).setOnSingleClickListener {
            JobBoosterInfoDialogPopup().show(childFragmentManager, "JobBoosterInfoDialogPopup")
        }

        view!!.findViewById<View>(R.id.revertToMapIcon).setOnSingleClickListener {
            view!!.findViewById<View>(R.id.revertToMapIcon).setHidden(true)
            view?.findViewById<MapView?>(R.id.mapView)?.setHidden(false)
            // Removing the panorama from its parent means later clicks find no view with this id,
            // so they only re-hide the icon and re-show the map.
            val parent = view?.findViewById<View?>(R.id.street_view_panorama_view_id)?.parent
            parent?.let {
                if (parent is ViewGroup) {
                    parent.removeView(view?.findViewById(R.id.street_view_panorama_view_id))
                }
            }
            trackEvent(Trackable.AnalyticsAction.mapStreetViewLoaded)
        }

        view!!.findViewById<View>(R.id.cancelButton).setOnSingleClickListener {
            when (state) {
                JobState.Requested -> {
                    // The same dialog instance is reused, and showing it while it is already added
                    // would throw.
                    if (!showDeclineJobDialogFragment.isAdded) {
                        showDeclineJobDialogFragment.show(childFragmentManager, "ShowDeclineJobDialogFragment")
                    }
                }
                else -> cancelJobDialogFragment.show(childFragmentManager, "CancelJobDialogFragment")
            }
        }

        view!!.findViewById<Button>(R.id.messageButton).setOnClickListener {
            // The message action does nothing without a view model and a user.
            val viewModelValue = viewModel ?: return@setOnClickListener
            val userValue = viewModelValue.user ?: return@setOnClickListener
            val handle = userValue.uid
            val handleType = ContactType.Chat
            val userID = userValue.id
            val jobID = viewModelValue.job.id
            // This is the first quote by this professional, or null when there are no quotes or
            // none match.
            val quoteID = viewModelValue.quotes?.firstOrNull { it.proID == proID }?.id
            didContactUser(handle = handle, handleType = handleType, userID = userID, jobID = jobID, quoteID = quoteID)
        }

        view!!.findViewById<Button>(R.id.continueButton).setOnClickListener {
            when (viewModel?.job?.state) {
                JobState.Accepted -> {
                    val buttonText = getString(R.string.job_accepted_continue_button)
                    // The spinner shows the button's own label while the state change request
                    // runs.
                    showSpinner(buttonText)
                    interactor.departJob(jobID = jobID)
                }
                JobState.Departed -> {
                    val buttonText = getString(R.string.job_enroute_continue_button)
                    showSpinner(buttonText)
                    interactor.startJob(jobID = jobID)
                }
                JobState.Started -> {
                    // This is true only when a user is loaded and has no cards, so a missing user
                    // goes straight to billing. In both branches billing opens, but the alert
                    // comes first.
                    val shouldAddPayment = viewModel?.user?.let { !it.hasCreditCards } ?: false
                    if (shouldAddPayment) {
                        present(getString(R.string.user_no_card_alert_title), getString(R.string.user_no_card_alert_message)) { _, _ ->
                            router.billJob(jobID = jobID, isPBJob = isPBJob)
                        }
                    } else {
                        router.billJob(jobID = jobID, isPBJob = isPBJob)
                    }
                }
                JobState.Billed -> router.showReceipt(jobID = jobID, professionalViewModel = professionalViewModel)
                JobState.Canceled -> gotoQuoteJob(jobID = jobID, isEditing = true)
                JobState.Requested -> router.quoteJob(jobID = jobID)
                // A job marked quoted gets the ballpark estimate dialog. Otherwise the flow moves
                // on to picking a date and time.
                JobState.Quoted ->
                    if (viewModel?.job?.quoted == true) {
                        if (!estimateDialogFragment.isAdded) {
                            // A missing first name is passed as an empty string.
                            estimateDialogFragment.setUserName(viewModel?.user?.firstName ?: "")
                            // This allows showing after the fragment state is saved, so a late
                            // click does not throw.
                            estimateDialogFragment.showAllowingStateLoss(childFragmentManager, ShowQuoteBallparkDialog::class.java.simpleName)
                        }
                    } else {
                        router.selectDateTime(jobID = jobID, addScheduleNow = false, showsCompletion = false)
                    }
                else -> Unit
            }
        }

        view!!.findViewById<View>(R.id.rescheduleButton).setOnSingleClickListener {
            showReschedulePopup()
        }

        view!!.findViewById<View>(R.id.followUpButton).setOnSingleClickListener {
            interactor.fetchUsersCreditAddressInfo(userId = viewModel?.user?.id.toString())
        }
    }
}
