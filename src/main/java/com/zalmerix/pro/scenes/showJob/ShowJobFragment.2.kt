package com.zalmerix.pro.scenes.showJob

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setStrikeThrough
import com.zalmerix.pro.common.extensions.continueIcon
import com.zalmerix.pro.common.extensions.continueLocalized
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
import com.zalmerix.pro.scenes.showJobImages.controls.JobImagesListAdapter
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import java.lang.ref.WeakReference

class ShowJobFragment : BaseFragment(),
    ShowJobDisplayable, HasDependencies, BallParkEntryDelegate,
    AcceptedProfessionalDelegate, SelectJobEtaDelegate, OnMapReadyCallback, Trackable,
    CancelJobDelegate, QuoteJobDelegate, BillJobDelegate, JobImagesGridDelegate,
    ShowDeclineJobDialogDelegate, DialogDelegate,
    RescheduleActionsDelegate, ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate,
    DateTimeRequestDelegate {

    var proID: Int? = null
        private set
    private var state: JobState? = null
    private var invoiceMsg: ShowJobModels.InvoiceMsgViewModel? = null
    private var channelViewModel: ShowJobModels.ChannelViewModel? = null
    private var plusDiscount: DefaultSubscription? = null
    private var quoted: Boolean? = null

    private var isApproved: Boolean = true

    /**
     * Setting the view model refreshes the cached state, invoice message, approval flag and pro ID
     * every time, but the views are redrawn only while the fragment is resumed.
     */
    var viewModel: ShowJobModels.ViewModel? = null
        set(newValue) {
            field = newValue
            this.state = newValue?.job?.state
            this.invoiceMsg = newValue?.invoiceMsg
            // A null approval result from the interactor counts as approved, so the user details
            // stay visible when approval is unknown.
            this.isApproved = this.interactor.fetchIsApproved() ?: true
            proID = dependencies.resolvePreferencesWorker()[DefaultsKeys.userID]

            // When the fragment is not resumed, the new model is only stored and nothing is drawn
            // here.
            if (isResumed()) {
                // This re-reads the field, so a null model returns from the setter before any view
                // is touched.
                val viewModel = this.viewModel ?: return
                val context = this.context ?: return

                cancelText.text = if (viewModel.job.state == JobState.Requested) getString(R.string.decline_job) else getString(R.string.cancel_job)
                // Cancel is hidden once the job is completed, billed or cancelled.
                cancelButton.setHidden(state === JobState.Completed ||
                        state === JobState.Invoiced ||
                        state === JobState.AwaitingPayment ||
                        state === JobState.Cancelled)
                // Reschedule is hidden in those same states, and also while the job is still
                // Requested or in a quote state.
                rescheduleButton.setHidden(state === JobState.Completed ||
                        state === JobState.Invoiced ||
                        state === JobState.AwaitingPayment ||
                        state === JobState.Requested ||
                        state === JobState.QuoteClaimed ||
                        state === JobState.QuotePending ||
                        state === JobState.Cancelled)
                configArchiveJobButton(state, viewModel.job.archived)

                dateHeaderTextView.text = getString(if (viewModel.job.state === JobState.Requested) R.string.requested_date_time else R.string.estimated_time_of_arrival)

                configQuoteInfoCard(newValue)

                setupFollowupButtonVisibility()
                if(viewModel.job.quoted){
                    interactor.fetchPBLoans(viewModel.job.slug)
                }

                jobcontrol_buttons.setHidden(state === JobState.Cancelled)
                // With no channel loaded the message button is always hidden. With a channel, it
                // is hidden for Requested jobs and for completed jobs of an unapproved user.
                messageButton.setHidden(if (channelViewModel != null) {
                    (viewModel.job.state === JobState.Requested || (!isApproved && this.state == JobState.Completed))
                } else true)
                // The requested times are hidden only for quoted jobs that are still Requested or
                // QuoteClaimed. These three views share one condition, so change them together.
                dateTimeLayoutTitle.setHidden((viewModel.job?.quoted ?: false)&&(viewModel.job?.state === JobState.Requested || viewModel.job?.state === JobState.QuoteClaimed))
                dateTimeRecyclerView.setHidden((viewModel.job?.quoted ?: false)&&(viewModel.job?.state === JobState.Requested || viewModel.job?.state === JobState.QuoteClaimed))
                dateupperline.setHidden((viewModel.job?.quoted ?: false)&&(viewModel.job?.state === JobState.Requested || viewModel.job?.state === JobState.QuoteClaimed))

                // This condition reduces to "not approved and Completed". For example, approved
                // gives the title, while unapproved and Completed gives an empty title.
                titleTextView.text = if (!isApproved && (isApproved || state == JobState.Completed)) "" else viewModel.mainTitle
                locationImageView.setHidden(!isApproved && (isApproved || state == JobState.Completed))

                addMarkerAndFitToBounds(viewModel.address)

                // Fall back to the generic icon when no bundled drawable matches the service icon
                val iconResourceID = context.getResourceID(ResourceType.drawable, viewModel.service.icon?.replace("-", "_")).let {
                    if (it != 0) it else R.drawable.unknown
                }
                // The bundled or fallback drawable is shown as the placeholder while the remote
                // icon loads.
                Glide.with(context)
                        .load(viewModel.service.iconURL)
                        .apply(RequestOptions().placeholder(iconResourceID))
                        .into(iconImageView)
                this.serviceNameTextView.text = viewModel.service.name
                if (viewModel.job.plus) {
                    plusImageLayout.setHidden(false)
                } else  plusImageLayout.setHidden(true)


                    if (viewModel.job.booster ?: false) {
                        jobBoosterIcon.visibility = View.VISIBLE

                    } else {
                        jobBoosterIcon.visibility = View.GONE
                    }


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
                serviceRateLayout.setHidden(viewModel.service.quoted)

                userInfoLayout.setHidden(!isApproved)

                // A Requested job shows only the first address line. Every other state shows the
                // full street, city, state and postal code.
                addressButton.text = if (viewModel.job.state === JobState.Requested) {
                    viewModel.address?.addressLine1
                } else {
                    "${viewModel.address?.addressLine1},\n${viewModel.address?.city}, ${viewModel.address?.state} ${viewModel.address?.postalCode}"
                }

                userNameTextView.text = viewModel.user?.name
                if (viewModel.job.state === JobState.Requested) {
                    statusTextView.setHidden(true)
                    requestedAtTextView.setHidden(false)
                    requestedAtTextView.text = viewModel.job.createdAt
                } else {
                    statusTextView.setHidden(false)
                    requestedAtTextView.setHidden(true)
                    statusTextView.text = viewModel.job.state.getLocalized()

                    // Tinting with backgroundTintList needs API 21, so older devices keep the
                    // default status background.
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
                    // Archived quote jobs get a grey tint and the hidden-job icon over the state
                    // colour. Non-archived quote jobs have the icon cleared, so an icon from an
                    // earlier archived render does not stay.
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
                // Every redraw builds a new adapter. Times count as fully selected only for
                // Requested and Completed jobs.
                val dateTimeAdapter = DateTimeRequestAdapterAlt(
                    dateTimes = viewModel.job.jobTime,
                    confirmed = true,
                    fullySelected = ((viewModel.job.state == JobState.Requested) ||(viewModel.job.state == JobState.Completed)),
                    weakDelegate = WeakReference(this@ShowJobFragment)
                )
                dateTimeRecyclerView?.adapter = dateTimeAdapter
                timingConstraintsTextView.text = viewModel.job.timingConstraints
                timingConstraintsContainerView.setHidden(viewModel.job.timingConstraints.isNullOrEmpty())
                timeconstupperline.setHidden(viewModel.job.timingConstraints.isNullOrEmpty())
                deadlineTextView.text = viewModel.job.deadline
                deadlineContainerView.setHidden(viewModel.job.deadline.isNullOrEmpty())
                descriptionTextView.text = viewModel.job.content
                if (!viewModel.job.imageAttachments.isNullOrEmpty()) {
                    // The attachments are sorted by id in place, so the list held by the view
                    // model is reordered too.
                    if (viewModel.job.imageAttachments!!.size > 1) {
                        val l = viewModel.job.imageAttachments!!
                        if (l.size > 1) l.sortWith(compareBy { it.id })
                    }
                    pictures_grid.img_grid.setHasFixedSize(true)
                    pictures_grid.img_grid.layoutManager = LinearLayoutManager(context);
                    pictures_grid.img_grid.adapter = JobImagesListAdapter(weakDelegate = WeakReference(this@ShowJobFragment), images = viewModel.job.imageAttachments!!)
                    pictures_grid.setHidden(false)
                }

                val continueIconResourceID = context.getResourceID(ResourceType.drawable, continueIcon(viewModel.job.state, viewModel.job.quoted))
                // InProgress and AwaitingPayment use a fixed receipt icon and fixed text. The
                // other states take their icon and label from the job state and whether it is
                // quoted.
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
                // A cached plus discount is drawn straight away. Otherwise it is requested from
                // the interactor.
                if (plusDiscount != null) {
                    displayPlusDiscount(plusDiscount!!)
                } else {
                    interactor.fetchPlusDiscount()
                }

                // Leave the screen if this pro's quote on an active quoted job was not accepted
                if(((state === JobState.Accepted) || (state === JobState.EnRoute) || (state === JobState.InProgress) || (state === JobState.Completed) || (state === JobState.AwaitingPayment)) && viewModel.service.quoted && viewModel.quotes!!.filter { it.proID == proID }.isNotEmpty() && (viewModel.quotes!!.filter { it.proID == proID }.first().state !== QuoteState.Accepted)){
                    // The screen is popped before the local copy of the job is deleted.
                    fragmentManager?.popBackStack()
                    interactor.deleteLocalJob(viewModel.job.id)
                }

            }
        }


}
