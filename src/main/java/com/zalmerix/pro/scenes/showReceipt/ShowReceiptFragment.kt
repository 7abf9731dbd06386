/*
 * Shows one finished job's receipt or invoice and lets the user open its images, the job summary
 * dialog or a list of all fees. When the view is created, the fragment asks the interactor for the
 * tiered rate fees and then for the job. Results come back through the ShowReceiptDisplayable
 * overrides. A job result fills the RecyclerView adapter and the header, and the first one also
 * sends one analytics screen event. Fee results only update a list, which is copied into the fees
 * popup each time that popup is shown.
 */
package com.zalmerix.pro.scenes.showReceipt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.protocols.Trackable.AnalyticsAction
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJobDialog.ShowJobDialogFragment
import com.zalmerix.pro.scenes.showJobImages.ShowJobImagesActivity
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptBusinessLogic
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptDisplayable
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptModels
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptRoutable
import com.zalmerix.pro.scenes.showReceipt.controls.JobReceiptViewAdapter
import com.zalmerix.pro.scenes.showStat.ShowAllFeesDialogPopup
import com.segment.analytics.Properties

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

class ShowReceiptFragment : BaseFragment(), ShowReceiptDisplayable, JobImagesGridDelegate, Trackable, HasDependencies {

  /**
   * Makes the screen event go out once per fragment instance, even if displayFetchedJob runs
   * again.
   */
  var analyticsSent: Boolean = false
  /**
   * Must be set before onViewCreated, because loadData and the first creation of the summary
   * dialog read it.
   */
  var jobID: Int = 0
 /**
  * Optional; when it is null, every professional_* analytics property is put as null.
  */
 var professionalViewModel: ShowJobModels.ProfessionalViewModel? = null


  /**
   * The presenter gets only a weak reference, so it does not keep the fragment alive.
   */
  private val presenter by lazy { ShowReceiptPresenter(WeakReference(this)) }
  /**
   * Built on first use in loadData, which also builds the presenter and resolves both workers from
   * dependencies.
   */
  private val interactor: ShowReceiptBusinessLogic by lazy { ShowReceiptInteractor(presenter, dependencies.resolveJobsWorker(), dependencies.resolveProStatWorker()) }
  private val router: ShowReceiptRoutable by lazy { ShowReceiptRouter(WeakReference(this)) }
  /**
   * Is empty until one of the fee callbacks runs; a popup opened before then gets no tiers.
   */
  private var tieredRateFees = arrayListOf<TieredRateFeesItem>()

  /**
   * Lazy, so one dialog instance is reused for every tap and is made with the jobID current at the
   * first tap.
   */
  private val showJobDialogFragment: ShowJobDialogFragment by lazy {
    ShowJobDialogFragment.newInstance(jobID, JobState.Completed)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_show_receipt, container, false)
  }

  /**
   * Listeners are attached after the fetches start; they look up buttons through this.view, which
   * is set once onCreateView has returned.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    configure()
    loadData()
    loadListeners()
  }

  private fun configure() {
    hideTabs()
  }

  private fun loadData() {
    interactor.fetchTieredRateFees()

    interactor.fetchJob(ShowReceiptModels.Request(jobID))
  }

  private fun loadListeners() {
    this.view?.findViewById<Button>(R.id.jobSummaryButton)!!.setOnClickListener {
      // Showing the same DialogFragment instance again while it is added throws, so repeated taps
      // are ignored.
      if (!showJobDialogFragment.isAdded) {
        showJobDialogFragment.show(childFragmentManager, "ShowJobDialogFragment")
      }
    }

    this.view?.findViewById<Button>(R.id.backButton)!!.setOnClickListener {
      router.dismiss(true)
    }
  }

  override fun displayFetchedJob(viewModel: ShowReceiptModels.ViewModel) {
    // Only the first delivered job builds the properties; later calls just refresh the list and
    // header.
    if (!analyticsSent) {
      val decimalFormat = DecimalFormat("#.##")
      val sdf = SimpleDateFormat("EE, MMM dd, yyyy", Locale.US)
      val properties = Properties().apply {
        put("address", viewModel.job.address?.fullLine)
        // Each receipts[0] read requires the view model to carry at least one receipt.
        put("additional_cost", viewModel.receipts[0].additionalPartsTotal)
        put("additional_notes", viewModel.receipts[0].additionalPartsNotes)
        put("after_hours", viewModel.job.job.afterHoursBillable)
        put("after_hours_billed", viewModel.job.job.afterHoursBilled)
        put("description", viewModel.job.job.content)
        put("grand_total", viewModel.receipts[0].totalgrandTotal)
        put("job_subtotal", viewModel.receipts[0].laborSubtotal)
        put("labour_tax", viewModel.receipts[0].laborTaxTotal)
        // Safe calls make this null when either regionalService or its minimum charge is null;
        // otherwise the charge in cents is divided by 100.
        put("minimum_charge", viewModel.job.regionalService?.minimumChargeCents?.div(100))
        put("notes", viewModel.receipts[0].notes)
        put("number_of_attachments", viewModel.job.job.jobImageAttachments.size)
        put("parts_tax", viewModel.receipts[0].partsTaxTotal)
        put("plus", viewModel.receipts[0].isPlus)
        put("plus_discount", viewModel.receipts[0].plusDiscountTotal)
        put("plus_pricing_requested", viewModel.receipts[0].isPlus)
        put("postal_code", viewModel.job.address?.postalCode)
        put("professional_email", professionalViewModel?.proEmail)
        put("professional_job_count", professionalViewModel?.proJobCount)
        put("professional_first_name", professionalViewModel?.name)
        put("professional_last_name", professionalViewModel?.lastName)
        put("professional_phone_number", professionalViewModel?.pro_phoneNumber)
        put("professional_profile_picture", professionalViewModel?.pro_profile_pic)
        // Formats the rating with at most two decimals, for example 4.567 to "4.57" and 4.5 to
        // "4.5".
        put("professional_rating", professionalViewModel?.pro_rating?.let { decimalFormat.format(it).toString() })
        put("quoted", viewModel.job.regionalService?.quoted)


        // Each date request becomes a Pair of its date, formatted as EE, MMM dd, yyyy in the US
        // locale, and its period abbreviations joined by " / ". The list is then sent as its
        // toString text.
        val datesDisplayInformation = viewModel.job.job.dateRequests.map { dateInfo ->
          val date = dateInfo.date
          val time = dateInfo.periods.joinToString(" / ") { period -> period.abbreviation }
          Pair(sdf.format(date), time)
        }
        put("requested_for", "$datesDisplayInformation")
        put("service", viewModel.receipts[0].serviceName)
        put("service_fee", viewModel.receipts[0].serviceFeeTotal)
        put("slug", viewModel.job.job.slug)
        put("sub_total", viewModel.receipts[0].subTotal)
        put("tax_amount", viewModel.receipts[0].taxTotal)
        // Needs a non-null regionalService. For a service that is not quoted it gives cents /
        // 100.0 and the unit, so 2550 becomes "25.5 / " followed by the unit. Quoted services get
        // an empty string.
        put("unit_price", if (!viewModel.job.regionalService!!.quoted) "${viewModel.job.regionalService!!.unitPriceCents / 100.0} / ${viewModel.job.regionalService!!.unit}" else "")
        put("units_billed", viewModel.receipts[0].unitsBilled)
        put("user_credit", viewModel.receipts[0].userCredit)
        put("user_total", viewModel.receipts[0].userTotal)
        put("professional_total", viewModel.receipts[0].proTotal)
      }
      trackScreen(AnalyticsAction.viewedJobReceiptScreen, properties)
      analyticsSent = true
    }
    // A new adapter is set on every call, with a weak delegate so that image taps reach
    // imgDidSelect.
    view?.findViewById<RecyclerView>(R.id.receiptRecyclerView)!!.adapter = JobReceiptViewAdapter(viewModel, WeakReference<JobImagesGridDelegate>(this))
    // Jobs that are Invoiced or AwaitingPayment get the invoice title, and all other states get
    // the receipt title.
    view?.findViewById<TextView>(R.id.headerTextView)!!.text = if (viewModel.state == JobState.Invoiced || viewModel.state == JobState.AwaitingPayment) getString(R.string.view_invoice) else getString(R.string.view_receipt)
  }

  override fun imgDidSelect(imgList: ArrayList<JobImageAttachment>, position: Int, imgView: ImageView) {
    // The tapped image's position, as a string, is its shared-element transition name, so the
    // gallery must use the same name for the animation to match.
    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity as Activity, imgView, position.toString())
    val intent = Intent(context, ShowJobImagesActivity::class.java)
    // Only the image URLs and the start position go to the gallery, not the attachment objects.
    intent.putStringArrayListExtra(ShowJobImagesActivity.IMG_LIST_EXTRA, ArrayList(imgList.map { it.image.url }))
    intent.putExtra(ShowJobImagesActivity.IMG_POSITION_EXTRA, position)

    startActivity(intent, options.toBundle())
  }

  override fun showSeeAllFeesPopup() {
    // A new popup is made on each call and gets a copy of the fee list as it is at that moment.
    val seeAllFeesDialogPopup = ShowAllFeesDialogPopup()
    seeAllFeesDialogPopup.tieredRateFees.addAll(tieredRateFees)
    seeAllFeesDialogPopup.show(childFragmentManager, "ShowAllFeesDialogPopup")
  }

  override fun displayFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>) {
    // Clearing first means a repeated fetch replaces the tiers instead of adding duplicates.
    tieredRateFees.clear()
    tieredRateFees.addAll(tieredRateFeesItems)
  }

  override fun displayFetchedTieredRateFees(error: DataError) {
    // Handling error by populating locally defined rate fees
    tieredRateFees.clear()
    // On error the list is filled with four fixed tiers, ranked 1 to 4, so the fees popup still
    // has rows to show.
    tieredRateFees.addAll(arrayListOf(
        TieredRateFeesItem(null, "platinum", 1, 0.18, 0.12, null, null),
        TieredRateFeesItem(null, "gold", 2, 0.2, 0.13, null, null),
        TieredRateFeesItem(null, "silver", 3, 0.22, 0.14, null, null),
        TieredRateFeesItem(null, "bronze", 4, 0.24, 0.15, null, null)))
  }
}
