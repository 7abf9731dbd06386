/*
 * Shows a confirmation screen for billing a job, built from the `jobID` and `bill` that the caller
 * sets before the view is created. Once the view exists, the fragment hides the subtotal row,
 * relabels the total, and asks the interactor to fetch the job. If there is no bill, it closes the
 * screen instead. The fetched view model reaches `displayFetchedJob`, and assigning it fills every
 * price row, note and image. Continue opens an invoice message dialog; when that dialog is
 * dismissed, the presenter is asked to present the finish request, and `displayRequest` passes
 * that request to the delegate and closes the screen.
 */
package com.zalmerix.pro.scenes.confirmBillJob

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.models.ImageObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.billJob.common.BillJobModels
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobBusinessLogic
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobDelegate
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobDisplayable
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobModels
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobRoutable
import com.zalmerix.pro.scenes.showJob.InvoiceMsgDelegate
import com.zalmerix.pro.scenes.showJob.InvoiceMsgDialogFragment
import com.zalmerix.pro.scenes.showJobDialog.ShowJobDialogFragment
import com.zalmerix.pro.scenes.showJobImages.ShowJobImagesActivity
import com.zalmerix.pro.scenes.showJobImages.common.ReceiptImagesGridDelegate
import com.zalmerix.pro.scenes.showJobImages.controls.ReceiptImagesGridAdapter
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConfirmBillJobFragment: BaseFragment(),
    ConfirmBillJobDisplayable,
    ReceiptImagesGridDelegate,
    InvoiceMsgDelegate,
    HasDependencies {

    /**
     * Created on first use. It takes the presenter, so touching the interactor also creates the
     * presenter.
     */
    private val interactor: ConfirmBillJobBusinessLogic by lazy {
        ConfirmBillJobInteractor(
            presenter,
            dependencies.resolveJobsWorker(),
            dependencies.resolveAPISessionService(),
            dependencies.resolvePreferencesWorker())
    }
    /**
     * The presenter holds only a weak reference, so it does not keep this fragment from being
     * collected.
     */
    private val presenter: ConfirmBillJobPresenter by lazy {
        ConfirmBillJobPresenter(WeakReference(this))
    }
    private val router: ConfirmBillJobRoutable by lazy {
        ConfirmBillJobRouter(WeakReference(this))
    }
    /**
     * Only `displayRequest` uses this. If the reference is null or cleared, the finished request
     * is dropped, but the screen still closes.
     */
    var delegate: WeakReference<ConfirmBillJobDelegate>? = null

    /**
     * `jobID` is read once, when the dialog is first used. Changing `jobID` after that does not
     * change the summary dialog.
     */
    private val showJobDialogFragment: ShowJobDialogFragment by lazy {
        ShowJobDialogFragment.newInstance(this.jobID, JobState.InProgress)
    }
    /**
     * Must be set before `onViewCreated`, because `loadData` sends it to the interactor.
     */
    var jobID: Int = 0
    /**
     * If this is still null when the view is created, `loadData` closes the screen without
     * fetching.
     */
    var bill: BillJobModels.ConfirmRequest? = null
    var viewModel: ConfirmBillJobModels.ViewModel? = null
        set(value) {
            field = value
            value?.let {
                if (!isResumed) return
                // Hyphens become underscores to form a drawable name, for example "a-b" becomes
                // "a_b". If the lookup fails or there is no context, the result is 0 and the
                // placeholder falls back to `R.drawable.unknown`.
                val serviceIconDrawableID =
                    context?.getResourceID(ResourceType.drawable, value.serviceIcon?.replace("-","_")) ?: 0
                Glide
                    .with(this)
                    .load(value.serviceIconURL)
                    .apply(RequestOptions().placeholder(if (serviceIconDrawableID == 0) R.drawable.unknown else serviceIconDrawableID))
                    .into(requireView().findViewById<ImageView>(R.id.serviceIconImageView))
                requireView().findViewById<TextView>(R.id.serviceNameTextView).text = value.serviceName
                requireView().findViewById<TextView>(R.id.dateTextView).text = value.date

                // The minimum title is used when the labour charge is a minimum.
                requireView().findViewById<TextView>(R.id.labourTextView).text =
                        getString(if(value.isMinimum) R.string.receipt_labor_total_minimum_title else R.string.receipt_labor_total_title)

                // For after-hours work an asterisk is added, so "$80" shows as "$80*". It pairs
                // with `afterHourTextView`, which is shown just below.
                val laborTotalText = if(value.isAfterHours) value.unitAmount.plus("*") else value.unitAmount
                requireView().findViewById<TextView>(R.id.labourPriceTextView).text = laborTotalText

                requireView().findViewById<TextView>(R.id.additionalTextView).text = getString(R.string.parts_additional)
                requireView().findViewById<TextView>(R.id.additionalPriceTextView).text = value.additionalAmount

                requireView().findViewById<TextView>(R.id.additionalNotesTextView).text = value.additionalNotes
                // A null note yields true through the elvis operator, so the view is hidden for
                // null, empty or blank notes.
                requireView().findViewById<View>(R.id.additionalNotesTextView)
                    .setHidden(value.additionalNotes?.isNullOrBlank() ?: true)

                // The flash deal row is hidden when its amount is null or blank. The text is still
                // set either way.
                requireView().findViewById<View>(R.id.flashDealContainerView)
                    .setHidden(value.flashAmount?.isNullOrBlank() ?: true)
                requireView().findViewById<TextView>(R.id.flashDealPriceTextView).text = value.flashAmount
                // The plus row is shown only when the discount is non-blank and the customer is
                // plus.
                requireView().findViewById<View>(R.id.plusDealContainerView)
                    .setHidden(
                        !(!value.jiffyPlusDiscount.isNullOrBlank()
                                && value.isPlus))
                requireView().findViewById<TextView>(R.id.plusDealPriceTextView).text = value.jiffyPlusDiscount
                requireView().findViewById<TextView>(R.id.grandTotalPriceTextView).text= value.subtotal

                requireView().findViewById<View>(R.id.afterHourTextView).setHidden(!value.isAfterHours)

                // This overrides the texts set above. With `nonDiscountedFigure` "$50", the plus
                // price reads "-$50" and the total reads "$0". Visibility of the plus row is not
                // changed here.
                if (value.freeOnPlus) {
                    requireView().findViewById<TextView>(R.id.plusDealPriceTextView).text = "-${value.nonDiscountedFigure}"
                    requireView().findViewById<TextView>(R.id.grandTotalPriceTextView).text = "$0"
                }

                requireView().findViewById<TextView>(R.id.notesTextView).text = value.notes
                requireView().findViewById<View>(R.id.notesTextView).setHidden(value.notes.isBlank())

                (bill?.imageObjectList as? ArrayList<ImageObject>)?.let {
                    // The grid is set up only when the bill's list is an `ArrayList` and is not
                    // empty. Otherwise the grid's visibility is left as it is.
                    if (it.isNotEmpty()) {
                        requireView().findViewById<View>(R.id.pictures_grid)
                            .findViewById<RecyclerView>(R.id.img_grid).apply {
                                setHasFixedSize(true)
                                // Three columns. The adapter gets a weak reference to this
                                // fragment as its `ReceiptImagesGridDelegate`, which is how taps
                                // reach `imgDidSelect`.
                                layoutManager = GridLayoutManager(this@ConfirmBillJobFragment.context, 3)
                                adapter = ReceiptImagesGridAdapter(WeakReference(this@ConfirmBillJobFragment), it)
                            }
                        requireView().findViewById<View>(R.id.pictures_grid).setHidden(false)
                    }
                }
            }
        }

    // MARK: - Lifecycle methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_confirm_bill_job, container, false)

    /**
     * The layout is adjusted before data is requested, and the listeners are attached last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup
        this.configure()

        // Fetch job
        this.loadData()

        // Load interaction
        this.loadListeners()
    }

    // MARK: - Helper methods
    override fun handleError(exception: Exception) = super<ConfirmBillJobDisplayable>.handleError(exception)

    /**
     * Requires the view to exist. The grand total row is relabelled "subtotal" because the view
     * model setter writes `value.subtotal` into it.
     */
    private fun configure() {

        // Set tab bar visibility
        this.hideTabs()

        // Hide subtotal container view
        requireView().findViewById<View>(R.id.subtotalContainerView).setHidden(true)

        // Change grand total label text
        requireView().findViewById<TextView>(R.id.grandTotalTextView).text = getString(R.string.subtotal)
    }

    /**
     * The request bundles `jobID` with the non-null bill. A missing bill closes the screen.
     */
    private fun loadData() {
        this.bill?.let {
            this.interactor.fetchJob(ConfirmBillJobModels.Request(this.jobID, it))
        } ?: run {
            this.router.dismiss(true)
        }
    }

    private fun loadListeners() {

        // Summary button
        requireView().findViewById<Button>(R.id.jobSummaryButton).setOnClickListener {
            // The same lazy dialog instance is reused, so it is shown only when not already added.
            // This avoids adding one fragment twice on repeated taps.
            if (!this@ConfirmBillJobFragment.showJobDialogFragment.isAdded)
                this@ConfirmBillJobFragment.showJobDialogFragment.show(childFragmentManager, "ShowJobDialogFragment")
        }

        // Back button
        requireView().findViewById<Button>(R.id.backButton).setOnClickListener {
            this@ConfirmBillJobFragment.router.dismiss(true)
        }

        // Continue button
        requireView().findViewById<Button>(R.id.continueButton).setOnClickListener {
            // The pattern gives an abbreviated weekday, abbreviated month, day of month, and
            // 12-hour time with AM/PM. US locale keeps the names in English.
            val sdf = SimpleDateFormat("E, MMM d, h:mm a", Locale.US)
            val invoiceMsgDialogFragment = InvoiceMsgDialogFragment.newInstance().apply {
                // Falls back to an empty string if no view model has been fetched yet.
                this.invoiceDetailsAmount = this@ConfirmBillJobFragment.viewModel?.subtotal ?: ""
                this.invoiceDetailsDate = sdf.format(Date())
                // The first letter of the customer's name is capitalised. The message embeds the
                // view model's notes, or nothing if they are absent.
                this.invoiceMsg = "Hi ${this@ConfirmBillJobFragment.bill?.userName?.capitalize()}, here's a summary of the work completed:\n\n" + "${this@ConfirmBillJobFragment.viewModel?.notes ?: ""}\n\nThanks for using Jiffy! Feel free to reach out if you have any questions."
                // Registers this fragment as the dialog's `InvoiceMsgDelegate`; its
                // `invoiceDismissed` method below continues the flow.
                this.delegate = WeakReference(this@ConfirmBillJobFragment)
            }
            invoiceMsgDialogFragment.show(childFragmentManager, "InvoiceMsgDialogFragment")
        }
    }

    /**
     * Assigning the property runs its setter, which renders the screen if the fragment is resumed.
     */
    override fun displayFetchedJob(viewModel: ConfirmBillJobModels.ViewModel) {
        this.viewModel = viewModel
    }

    /**
     * The request goes to the delegate if it is still alive. The screen is dismissed in every
     * case.
     */
    override fun displayRequest(request: JobModels.FinishRequest) {
        this.delegate?.get()?.billJob(request)
        this.router.dismiss(true)
    }

    /**
     * The transition name is the position as a string. The viewer receives the URLs of all images
     * and the index of the tapped one.
     */
    override fun imgDidSelect(imgList: ArrayList<ImageObject>, position: Int, imgView: ImageView) {
        val options =
            ActivityOptionsCompat
                .makeSceneTransitionAnimation(requireActivity(), imgView, "$position")
        val intent = Intent(context, ShowJobImagesActivity::class.java).apply {
            putStringArrayListExtra(ShowJobImagesActivity.IMG_LIST_EXTRA, ArrayList(imgList.map { imgObject -> imgObject.url }))
            putExtra(ShowJobImagesActivity.IMG_POSITION_EXTRA, position)
        }
        startActivity(intent, options.toBundle())
    }

    /**
     * Does nothing without a bill. Otherwise the presenter builds the finish request from `jobID`
     * and the bill.
     */
    override fun invoiceDismissed() {
        val request = this.bill ?: return
        this.presenter.presentRequest(this.jobID, request)
    }
}
