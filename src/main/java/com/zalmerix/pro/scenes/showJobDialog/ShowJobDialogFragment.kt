/*
 * Shows one job's summary in a cancelable dialog sized to 95% of the screen width. newInstance
 * sets the job ID and state, onViewCreated asks the interactor for the job, and results come back
 * through the ShowJobDialogDisplayable methods. displayFetchedJob fills every view through
 * setViewModel, and a failed fetch dismisses the dialog. A plus discount is then either reused
 * from the plusDiscount field or requested from the interactor. displayPlusDiscount rewrites the
 * price line with the discounted amount, which formatToString turns into dollars.
 */
package com.zalmerix.pro.scenes.showJobDialog

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionType
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setStrikeThrough
import com.zalmerix.pro.scenes.showJob.ShowJobInteractor
import com.zalmerix.pro.scenes.showJob.ShowJobPresenter
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestAdapterAlt
import com.zalmerix.pro.scenes.showJob.common.ShowJobBusinessLogic
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJobDialog.common.ShowJobDialogDisplayable
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale

/**
 * Callbacks arrive on the display methods. Only the job fetch, the job error and the plus discount
 * change the dialog.
 */
class ShowJobDialogFragment: DialogFragment(), ShowJobDialogDisplayable, HasDependencies {
    /**
     * Last job result passed to setViewModel. displayPlusDiscount reads it to decide whether and
     * how to discount, so a job must be loaded before the discount is applied.
     */
    private var viewModel: ShowJobModels.ViewModel? = null
    /**
     * Built lazily on first use, which is in loadData from onViewCreated. The presenter gets only
     * a weak reference to this fragment, so a pending request does not keep a dismissed dialog
     * alive.
     */
    private val interactor: ShowJobBusinessLogic by lazy {
        ShowJobInteractor(
            presenter = ShowJobPresenter(WeakReference(this@ShowJobDialogFragment)),
            jobsWorker = dependencies.resolveJobsWorker(),
            professionalsWorker = dependencies.resolveProfessionalsWorker(),
            followUpJobWorker = dependencies.resolveFollowUpJobWorker(),
            chatWorker = dependencies.resolveChatWorker(),
            proActionsWorker = dependencies.resolveProActionsWorker(),
            regionalServicesWorker = dependencies.resolveServicesWorker(),
            authenticationWorker = dependencies.resolveAuthenticationWorker(),
            companyWorker = dependencies.resolveCompanyWorker(),
            regionsWorker = dependencies.resolveRegionsWorker(),
            apiSession = dependencies.resolveAPISessionService(),
            preferencesWorker = dependencies.resolvePreferencesWorker()
        )
    }
    /**
     * Stays 0 unless newInstance or a caller sets it before the view is created, because loadData
     * sends it in the fetch request.
     */
    var jobID: Int = 0
    /**
     * Starts as the state passed to newInstance and is sent with the fetch. setViewModel then
     * replaces it with the loaded job's state, and that value hides the user info for completed
     * jobs.
     */
    var state: JobState? = null
    /**
     * Cached discount. Once displayPlusDiscount stores it, later setViewModel calls reuse it
     * instead of asking the interactor again.
     */
    var plusDiscount : DefaultSubscription? = null

    /**
     * Set the display state of the viewModel provided to this method call
     */
    @Suppress("DEPRECATION")
    private fun setViewModel(viewModel: ShowJobModels.ViewModel?) {
        // Stored even when the fragment is not resumed, so displayPlusDiscount can still read it.
        // In that case no view is touched.
        this.viewModel = viewModel
        this.state = viewModel?.job?.state

        if (this.isResumed) {
            val viewModel = this.viewModel ?: return
            val context = this.context ?: return
            // Turns the service's icon name into a drawable resource name by replacing hyphens
            // with underscores, so "a-b" looks up "a_b". A result of 0 means no such drawable, and
            // the placeholder falls back to R.drawable.unknown while Glide loads iconURL.
            val iconID = context.getResourceID(ResourceType.drawable, viewModel.service.icon?.replace("-", "_"))

            requireView().findViewById<ImageView>(R.id.iconImageView).let { view ->
                Glide
                    .with(context)
                    .load(viewModel.service.iconURL)
                    .apply(RequestOptions().placeholder(if (iconID != 0) iconID else  R.drawable.unknown))
                    .into(view)
            }

            requireView().findViewById<TextView>(R.id.serviceNameTextView).let { view ->
                view.text = viewModel.service.name
            }

            // The plus badge is visible only for plus jobs.
            requireView().findViewById<View>(R.id.plusImageLayout).let { view ->
                view.setHidden(!viewModel.job.plus)
            }

            requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                .findViewById<TextView>(R.id.serviceInitialPrice).let { view ->
                view.text = viewModel.service.initialPrice
            }

            // For a flash job, the regular initial price is struck through and the flash discount
            // price appears beside it. Otherwise the flash price view is hidden.
            // displayPlusDiscount may overwrite this same view later.
            if (viewModel.job.flash) {
                requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                    .findViewById<TextView>(R.id.serviceInitialPrice).let { view ->
                        view.setStrikeThrough()
                    }

                requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                    .findViewById<TextView>(R.id.serviceFlashInitialPrice).let { view ->
                        view.setHidden(false)
                    }

                requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                    .findViewById<TextView>(R.id.serviceFlashInitialPrice).let { view ->
                        view.text = viewModel.service.flashDiscountPrice
                    }
            } else {
                requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                    .findViewById<TextView>(R.id.serviceFlashInitialPrice).let { view ->
                        view.setHidden(true)
                    }
            }

            // Expects initialUnitMessage to be non-null, since !! throws otherwise. The message is
            // lower-cased and ends with a period.
            requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                .findViewById<TextView>(R.id.serviceInitialDetails).let { view ->
                view.text = "${viewModel.service.initialUnitMessage!!.toLowerCase()}."
            }

            // Combines the additional price with the lower-cased unit message, for example "$10"
            // and "Per Hour" become "$10 per hour.". additionalUnitMessage must also be non-null.
            requireView().findViewById<TextView>(R.id.serviceRateDetailsText).let { view ->
                view.text = "${viewModel.service.additionalPrice} ${viewModel.service.additionalUnitMessage!!.toLowerCase()}."
            }

            // Quoted services hide the whole rate section.
            requireView().findViewById<View>(R.id.serviceRateLayout).let { view ->
                view.setHidden(viewModel.service.quoted)
            }

            // Reads the state field assigned just above, so a completed job never shows the user's
            // name or address.
            requireView().findViewById<View>(R.id.userInfoLayout).let { view ->
                view.setHidden(state == JobState.Completed)
            }

            requireView().findViewById<Button>(R.id.addressButton).let { view ->
                view.text = viewModel.address?.addressLine1
            }

            requireView().findViewById<TextView>(R.id.userNameTextView).let { view ->
                view.text = viewModel.user?.name
            }

            // A requested job shows its creation time in place of the status badge. Every other
            // state shows the localized status and hides the creation time.
            if (viewModel.job.state == JobState.Requested) {
                requireView().findViewById<View>(R.id.statusTextView).let { view ->
                    view.setHidden(true)
                }

                requireView().findViewById<View>(R.id.requestedAtTextView).let { view ->
                    view.setHidden(false)
                }

                requireView().findViewById<TextView>(R.id.requestedAtTextView).let { view ->
                    view.text = viewModel.job.createdAt
                }
            } else {
                requireView().findViewById<View>(R.id.statusTextView).let { view ->
                    view.setHidden(false)
                }

                requireView().findViewById<View>(R.id.requestedAtTextView).let { view ->
                    view.setHidden(true)
                }

                requireView().findViewById<TextView>(R.id.statusTextView).let { view ->
                    view.text = (viewModel.job.state).getLocalized()

                    // The badge tint is applied only on API 21 and later. Older devices keep the
                    // layout's background colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                when (viewModel.job.state) {
                                    JobState.Requested -> R.color.colorPrimary
                                    JobState.Accepted -> R.color.soft_green
                                    JobState.EnRoute -> R.color.dodger_blue
                                    JobState.InProgress -> R.color.dodger_blue
                                    JobState.Completed -> R.color.dark_grey_blue
                                    JobState.AwaitingPayment -> R.color.dodger_blue
                                    JobState.QuotePending -> R.color.dodger_blue
                                    JobState.QuoteClaimed -> R.color.dodger_blue
                                    else -> R.color.colorPrimary
                                }
                            )
                        )
                    }
                }
            }

            // Requested and QuoteClaimed jobs label the times as the requested date and time. All
            // other states label them as the estimated arrival.
            requireView().findViewById<TextView>(R.id.dateHeaderTextView).let { view ->
                view.text = getString(
                    if (listOf(JobState.Requested, JobState.QuoteClaimed).contains(viewModel.job.state)) R.string.requested_date_time
                    else R.string.estimated_time_of_arrival
                )
            }

            // The adapter shows the job's time list with its icon and calendar button hidden.
            requireView().findViewById<RecyclerView>(R.id.dateTimeRecyclerView)?.let { view ->
                view.adapter = DateTimeRequestAdapterAlt(viewModel.job.jobTime, hideIcon = true, hideCalendarButton = true)
            }

            requireView().findViewById<TextView>(R.id.timingConstraintsTextView).let { view ->
                view.text = viewModel.job.timingConstraints
            }

            // The container and the separator line above it are both hidden when there are no
            // timing constraints (null or empty), so no empty row or stray line remains.
            requireView().findViewById<View>(R.id.timingConstraintsContainerView).let { view ->
                view.setHidden(viewModel.job.timingConstraints.isNullOrEmpty())
            }

            requireView().findViewById<View>(R.id.timeconstupperline).let { view ->
                view.setHidden(viewModel.job.timingConstraints.isNullOrEmpty())
            }

            requireView().findViewById<TextView>(R.id.deadlineTextView).let { view ->
                view.text = viewModel.job.deadline
            }

            // The deadline row is hidden the same way when the deadline is null or empty.
            requireView().findViewById<View>(R.id.deadlineContainerView).let { view ->
                view.setHidden(viewModel.job.deadline.isNullOrEmpty())
            }

            requireView().findViewById<TextView>(R.id.descriptionTextView).let { view ->
                view.text = viewModel.job.content
            }

            // The discount is applied only after every price view above is filled, because
            // displayPlusDiscount edits those same views. If none is cached, the interactor's
            // answer arrives later through displayPlusDiscount.
            if (plusDiscount != null) {
                displayPlusDiscount(plusDiscount!!)
            }else {
                interactor.fetchPlusDiscount()
            }
        }
    }

    companion object {
        /**
         * Returns a new instance of this dialog
         * @return new job dialog
         */
        fun newInstance(jobID: Int, state: JobState): ShowJobDialogFragment {
            // Sets properties on the new instance rather than arguments, so these values live only
            // on this object.
            return ShowJobDialogFragment().also {
                it.jobID = jobID
                it.state = state
                it.isCancelable = true
            }
        }
    }

    /**
     * Apply the fragment style
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Style 0 is DialogFragment.STYLE_NORMAL, and theme 0 keeps the default dialog theme.
        setStyle(0, 0)
    }

    /**
     * Apply width to the layout
     */
    override fun onResume() {
        super.onResume()

        // Measures the full display width on each resume and applies it before the dialog is drawn
        // again.
        val displayMetrics = DisplayMetrics().apply {
            (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                this
            )
        }

        val width = displayMetrics.widthPixels

        // Multiplying before dividing keeps integer precision, so a 1080 px display gives 1080 *
        // 95 / 100 = 1026 px.
        requireView().findViewById<FrameLayout>(R.id.containerView).let { view ->
            view.layoutParams.width = width * 95 / 100
        }
    }

    /**
     * Create the dialog view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A tap outside the dialog dismisses it.
        dialog?.setCanceledOnTouchOutside(true)

        return inflater.inflate(R.layout.fragment_show_job_dialog, container, false)

    }

    /**
     * Configure the view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached before the fetch, so the close button already works while the job
        // is loading.
        loadListeners()
        loadData()
    }

    /**
     * Load the data to the fragment
     */
    private fun loadData(){
        // Sends the ID and state set by newInstance.
        interactor.fetchJob(ShowJobModels.Request(this.jobID, this.state))
    }
    /**
     * Listen to clicks
     */
    private fun loadListeners() {
        requireView().findViewById<Button>(R.id.closeButton).let { view ->
            view.setOnClickListener {
                // Dismissing while allowing state loss avoids an exception when the host's state
                // has already been saved.
                this.dismissAllowingStateLoss()
            }
        }

    }

    /**
     * Data management
     */
    override fun displayFetchedJob(viewModel: ShowJobModels.ViewModel) {
        // Views are filled only if the fragment is resumed at this moment. Otherwise the model is
        // just stored.
        setViewModel(viewModel)
    }

    override fun displayFetchedJobError() {
        // With no job to show, the dialog closes itself.
        this.dismissAllowingStateLoss()
    }

    override fun displayRescheduledJob() {

    }

    override fun displayRescheduledJob(viewModel: ShowJobModels.ViewModel) {

    }

    override fun displayUpdatedQuote() {
    }

    override fun setProActions(response: List<ProActionType>?) {
    }

    override fun displayPlusDiscount(plusDiscount : DefaultSubscription?) {
        // Caches the value, even null, before any check, so setViewModel can reuse it for later
        // loads.
        this.plusDiscount = plusDiscount
        // A discount is shown only for plus jobs. Flash jobs always qualify. Other jobs need both
        // a discount amount and a raw minimum charge. When none of this holds, the price views
        // stay as setViewModel left them.
        if ((viewModel?.job?.plus ?: false) && ((viewModel?.job?.flash ?: false) ||
                    (plusDiscount?.plus_discount_cents != null && viewModel?.service?.minimumChargeCentsRaw != null))) {
            requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                .findViewById<TextView>(R.id.serviceInitialPrice).let { view ->
                    view.setStrikeThrough()
                }

            // The flash price view also shows the plus-discounted minimum charge for non-flash
            // jobs.
            requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                .findViewById<TextView>(R.id.serviceFlashInitialPrice).let { view ->
                    view.setHidden(false)
                }

            // Flash jobs start from the raw flash price. Other jobs start from the raw minimum
            // charge in cents.
            if(viewModel?.job?.flash ?: false) {
                val flashPrice = viewModel?.service?.flashDiscountPriceRAW
                flashPrice?.let { price ->
                    if(plusDiscount?.plus_discount_cents != null) {
                        // The discount is subtracted and the result is clamped at zero. For
                        // example, 2500 - 1000 = 1500 shows "$15", and 500 - 1000 shows "$0". If
                        // the discount amount is null, the flash price text from setViewModel
                        // stays in place.
                        var discountPrice = price - plusDiscount.plus_discount_cents!!
                        if(discountPrice < 0) discountPrice = 0

                        requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                            .findViewById<TextView>(R.id.serviceFlashInitialPrice).let { view ->
                                var freeOnPlus = viewModel?.service?.freeOnPlus ?: false
                                // For services free on plus, a fixed label replaces the amount and
                                // both unit-detail texts are hidden, since a per-unit note does
                                // not apply to a free service.
                                view.text = if(freeOnPlus){" FREE on Jiffy+ " } else formatToString(discountPrice)
                                if (freeOnPlus) {
                                    requireView().findViewById<View>(R.id.serviceInitialDetails).setHidden(true)
                                    requireView().findViewById<View>(R.id.serviceRateDetailsText).setHidden(true)
                                }
                            }
                    }
                }
            } else  {
                val minimumChargePrice = viewModel?.service?.minimumChargeCentsRaw

                minimumChargePrice?.let { price ->
                    if(plusDiscount?.plus_discount_cents != null) {
                        // Same clamping as the flash branch, but applied to the minimum charge,
                        // for example 3000 - 500 = 2500 shows "$25".
                        var discountPrice = price - plusDiscount.plus_discount_cents!!
                        if(discountPrice < 0) discountPrice = 0

                        requireView().findViewById<LinearLayout>(R.id.serviceRateInitialLayout)
                            .findViewById<TextView>(R.id.serviceFlashInitialPrice).let { view ->
                                var freeOnPlus = viewModel?.service?.freeOnPlus ?: false
                                view.text = if(freeOnPlus){" FREE on Jiffy+ " } else formatToString(discountPrice)
                                if (freeOnPlus) {
                                    requireView().findViewById<View>(R.id.serviceInitialDetails).setHidden(true)
                                    requireView().findViewById<View>(R.id.serviceRateDetailsText).setHidden(true)
                                }
                            }
                    }
                }
            }
        }
    }

    override fun displayCreditAddressInfo(info: CreditAddressInfo) {

    }
    override fun displayFetchedServices(list: List<RegionalServiceType>) {

    }
    override fun displayFetchedLoans(response: List<JobsWorker.PBLoan>) {
    }

    override fun displayArchivedJob(error: DataError) {
    }

    override fun displayArchivedJob(value: ExpandedJobType) {
    }

    override fun displayUnArchivedJob(error: DataError) {
    }

    override fun displayUnArchivedJob(value: ExpandedJobType) {
    }

    /**
     * Formats an amount in cents as US dollars. Whole-dollar amounts drop the decimals, so 1500
     * gives "$15" and 1550 gives "$15.50".
     */
    private fun formatToString(cents: Int): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
        val amount: String
        // The remainder decides whether any cents are shown. Both minimum and maximum fraction
        // digits are set so a value like 1550 prints ".50" and not ".5".
        val rem = cents % 100
        formatter.minimumFractionDigits = if (rem == 0) 0 else 2
        formatter.maximumFractionDigits = if (rem == 0) 0 else 2
        // Float division turns cents into dollars, for example 1550 / 100 = 15.5.
        val formattedAmount = formatter.format(cents.toFloat() / 100)
        // If no formatted text comes back, the whole-dollar part is used and any cents are
        // dropped.
        amount = formattedAmount ?: (cents / 100).toString()
        return amount
    }
}
