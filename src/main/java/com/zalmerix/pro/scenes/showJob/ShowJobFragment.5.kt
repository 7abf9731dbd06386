package com.zalmerix.pro.scenes.showJob

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.StreetViewPanoramaOptions
import com.google.android.gms.maps.StreetViewPanoramaView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewSource
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setStrikeThrough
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
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import com.segment.analytics.Properties
import java.text.DecimalFormat

class ShowJobFragment : BaseFragment(), ShowJobDisplayable,
        HasDependencies,
        BallParkEntryDelegate,
        AcceptedProfessionalDelegate, SelectJobEtaDelegate, OnMapReadyCallback, Trackable,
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

    private var map: GoogleMap? = null
    private var streetView: StreetViewPanoramaView? = null
    private var sendAutoMessage: Boolean = false
    var analyticsSent = false
    private var viewModel: ShowJobModels.ViewModel? = null
    private var professionalViewModel: ShowJobModels.ProfessionalViewModel? = null
    private var locationCoordinates: LatLng? = null
    private var jobID: Int = 0
    private var isApproved: Boolean = true
    var plusDiscount: DefaultSubscription? = null
    var state: JobState? = null


    /*

       Listeners/Handlers

    */

    private fun handleAddressClick() {
        // Tapping the address does nothing for jobs that are requested or completed.
        if (state == JobState.Requested || state == JobState.Completed) return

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
        // If the fragment is not attached to an activity, the tap is ignored.
        val activity = activity ?: return
        // resolveActivity returns null when no installed app handles geo: URIs. In that case the
        // tap does nothing instead of throwing ActivityNotFoundException.
        mapIntent.resolveActivity(activity.packageManager)?.let {
            startActivity(mapIntent)
        }
    }

    /*

       Map Helpers

    */

    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap
        // The user can zoom, up to level 15, but cannot pan or rotate away from the job.
        map?.setMaxZoomPreference(15f)
        map?.uiSettings?.isZoomControlsEnabled = true
        map?.uiSettings?.isMyLocationButtonEnabled = false
        map?.uiSettings?.isRotateGesturesEnabled = false
        map?.uiSettings?.isScrollGesturesEnabled = false

        // While a job is only requested, the map stays visible. Returning true consumes the tap,
        // so the default marker behaviour (camera move and info window) does not run.
        map?.setOnMarkerClickListener {
            if (state != JobState.Requested){
                view?.findViewById<View>(R.id.revertToMapIcon)!!.setHidden(false)
                view?.findViewById<MapView>(R.id.mapView)?.setHidden(true)
                initializeStreetView()
            }
            true
        }
    }

    private fun initializeStreetView() {
        // Street view is initialized here and added as a child to the tabbed container/collapse toolbar view
        val options = StreetViewPanoramaOptions().position(locationCoordinates, 300, StreetViewSource.OUTDOOR)
        streetView = StreetViewPanoramaView(context, options)
        val toolbarTabs = view?.findViewById<CollapsingToolbarLayout>(R.id.htab_collapse_toolbar)!!
        // Index 1 inserts the panorama after the toolbar's first child and ahead of any later
        // ones.
        toolbarTabs.addView(streetView, 1, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ))
        streetView?.id = R.id.street_view_panorama_view_id
        // The panorama view must receive onCreate before it renders. An empty Bundle is passed
        // because there is no saved state to restore.
        streetView?.onCreate(Bundle())
    }

    /*

        Show Job Display Logic

    */

    override fun displayFetchedJob(viewModel: ShowJobModels.ViewModel) {
        setViewModel(viewModel)
        // The job detail screen is only tracked once
        if (!analyticsSent) {
            // Ratings are shown with at most two decimals. For example, 4.8667 becomes "4.87" and
            // 5.0 becomes "5".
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
                // The professional fields are null if displayFetchedProfessional has not run
                // before the first job display.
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

    /**
     * When a fetch fails, the spinner is cleared and the screen is dismissed.
     */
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
        // Data subscriptions are paused while the view model is replaced and the channel request
        // is issued. sendAutoMessage is already set when that request goes out.
        unsubscribeData()
        setViewModel(viewModel)
        sendAutoMessage = true
        interactor.fetchChannel(ShowJobModels.Request(jobID = this.jobID))
        subscribeData()
    }

    // To display the quoted job and show the Quote Sent Dialogue Fragment
    override fun displayQuotedJob(viewModel: ShowJobModels.ViewModel) {
        hideSpinner()
        setViewModel(viewModel)
        // The dialog is skipped when it is already attached, so repeated quote callbacks do not
        // add it twice. showAllowingStateLoss lets it appear even after state has been saved.
        if (!getQuoteSentDialogFragment().isAdded) {
            getQuoteSentDialogFragment().showAllowingStateLoss(childFragmentManager, "QuoteSentDialogFragment")
        }
    }

    override fun displayUpdatedQuote() {
        hideSpinner()
        if (!getQuoteSentDialogFragment().isAdded) {
            getQuoteSentDialogFragment().showAllowingStateLoss(childFragmentManager, "QuoteSentDialogFragment")
        }
    }

    /*

        Load pro plus discount and display if job is a plus job

    */

    override fun displayPlusDiscount(plusDiscount: DefaultSubscription?) {
        // The discount is kept even when the current job is not a plus job.
        this.plusDiscount = plusDiscount
        if (viewModel?.job?.plus == true) {
            // Plus jobs strike through the regular price and reveal a second price view for the
            // discounted amount.
            view?.findViewById<LinearLayout>(R.id.serviceRateInitialLayout)!!.findViewById<TextView>(R.id.serviceInitialPrice)!!.setStrikeThrough()
            view?.findViewById<LinearLayout>(R.id.serviceRateInitialLayout)!!.findViewById<TextView>(R.id.serviceFlashInitialPrice)!!.setHidden(false)
            // Flash jobs discount the flash price, other jobs the minimum charge
            if (viewModel?.job?.flash == true) {
                // If either value is null, the price text is left unchanged, even though the
                // strike-through and the reveal above have already been applied.
                if (viewModel?.service?.flashDiscountPriceRAW != null && plusDiscount?.plus_discount_cents != null) {
                    // Discounted flash price, floored at zero. For example, 1500 − 2000 = −500 is
                    // shown as 0, while 3000 − 1000 shows 2000.
                    var plusFlashDisc = viewModel!!.service?.flashDiscountPriceRAW!! - plusDiscount.plus_discount_cents!!
                    if(plusFlashDisc < 0){
                        plusFlashDisc = 0
                    }
                    // For services free on Jiffy+, the computed amount is never shown, and the
                    // rate detail views are hidden as well.
                    view?.findViewById<LinearLayout>(R.id.serviceRateInitialLayout)!!.findViewById<TextView>(R.id.serviceFlashInitialPrice)!!.text = (if (viewModel?.service?.freeOnPlus == true) " FREE on Jiffy+ " else formatToString(plusFlashDisc))
                    if (viewModel?.service?.freeOnPlus == true) {
                        view?.findViewById<View>(R.id.serviceInitialDetails)!!.setHidden(true)
                        view?.findViewById<View>(R.id.serviceRateDetailsText)!!.setHidden(true)
                    }
                }
            } else {

                if (viewModel?.service?.minimumChargeCentsRaw != null && plusDiscount?.plus_discount_cents != null) {
                    // The same floor applies to the minimum charge. For example, 4000 − 1500 shows
                    // 2500, and 1000 − 1500 shows 0.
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
}
