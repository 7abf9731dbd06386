/*
 * Drives the screen on which a pro bills a job. It fetches the job through the interactor, gets
 * the result back from the presenter through displayFetchedJob, and fills the quote, unit-price,
 * after-hours and message views from it. Each edit to a price or note field, and each flip of the
 * after-hours switch, recomputes the subtotal through the presenter and re-checks whether Continue
 * may be enabled. Photos from the gallery or camera are base64-encoded and handed to a
 * ProImageViewModel, whose observed list feeds a three-column grid and the upload error line.
 * Continue is blocked while an upload is pending or has failed, and for partner-billed jobs when
 * the local subtotal exceeds the raw quoted amount. Otherwise the router confirms the bill, and
 * the confirmation comes back through billJob to the delegate.
 */
package com.zalmerix.pro.scenes.billJob

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.convertFileToBase64
import com.zalmerix.pro.common.extensions.fileSizeInMB
import com.zalmerix.pro.common.extensions.isHidden
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.scenes.billJob.common.BillInputFilter
import com.zalmerix.pro.scenes.billJob.common.BillJobBusinessLogic
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.billJob.common.BillJobDisplayable
import com.zalmerix.pro.scenes.billJob.common.BillJobModels
import com.zalmerix.pro.scenes.billJob.common.BillJobRoutable
import com.zalmerix.pro.scenes.billJob.uploadMedia.ProImage
import com.zalmerix.pro.scenes.billJob.uploadMedia.ProImageViewModel
import com.zalmerix.pro.scenes.billJob.uploadMedia.ProImageViewModelFactory
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadImageAdapter
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadImageDelegate
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadImageDialogFragment
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadMediaUtil
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadState
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobDelegate
import com.zalmerix.pro.scenes.showJobDialog.ShowJobDialogFragment

import java.lang.ref.WeakReference
import java.util.Locale

class BillJobFragment : BaseFragment(), BillJobDisplayable, HasDependencies, ConfirmBillJobDelegate, UploadImageDelegate {

  /**
   * Read by loadData in onViewCreated, by the confirm request, and by showJobDialogFragment on its
   * first use, so it must be set before the view is created.
   */
  var jobID = 0
  /**
   * Only turns on the quoted-amount ceiling check in the Continue handler.
   */
  var isPBJob = false
  /**
   * Held weakly; billJob forwards to it only if it is still alive.
   */
  var delegate: WeakReference<BillJobDelegate>? = null
  /**
   * The setter always stores the value, but it touches views only when the value is non-null and
   * the fragment is added. An assignment made before attach is therefore stored without being
   * shown.
   */
  var viewModel: BillJobModels.ViewModel? = null
    set(value) {
      field = value
      if (value == null) return
      if (!isAdded) return
      // When quoteAmount has text, the quote container and dollar sign show and the unit-price
      // container hides. When quoteAmount is null or blank, the reverse happens.
      requireView().findViewById<View>(R.id.quoteContainerView).setHidden(value.quoteAmount.isNullOrBlank())
      requireView().findViewById<View>(R.id.unitPriceContainerView).setHidden(!value.quoteAmount.isNullOrBlank())
      requireView().findViewById<View>(R.id.dollarSignTextView).setHidden(value.quoteAmount.isNullOrBlank())
      requireView().findViewById<View>(R.id.afterHourContainerView).setHidden(!value.afterHourBillable)
      requireView().findViewById<View>(R.id.quoteNotesHeaderTextView).setHidden(value.quoteNotes.isNullOrBlank())
      requireView().findViewById<View>(R.id.quoteNotesTextView).setHidden(value.quoteNotes.isNullOrBlank())
      requireView().findViewById<TextView>(R.id.quoteAmountTextView).text = value.quoteAmount
      requireView().findViewById<TextView>(R.id.quoteNotesTextView).text = value.quoteNotes
      requireView().findViewById<TextView>(R.id.unitTextView).text = value.unit
      requireView().findViewById<TextView>(R.id.unitPriceTextView).text = value.unitPrice
      // The attachment row is filled only when both the file name and the URL are present.
      // Otherwise it keeps the visibility it already had.
      if (value.documentFileName != null && value.documentUrl != null) {
        val name = value.documentFileName
        // Html.fromHtml turns this anchor into a URL span. Together with LinkMovementMethod, a tap
        // on the name opens the document URL.
        val highlighted = "<a href=\"" + value.documentUrl + "\">" + name + "</a>"
        requireView().findViewById<LinearLayout>(R.id.quoteAttachment).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.quoteAttachmentFileName).setUnderLineSpan(0, requireView().findViewById<TextView>(R.id.quoteAttachmentFileName).text.length) //trigger the browser when file link is clicked
        requireView().findViewById<TextView>(R.id.quoteAttachmentFileName).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.quoteAttachmentFileName).text = Html.fromHtml(highlighted)
      }

      //populate pre-message
      requireView().findViewById<View>(R.id.premsg).findViewById<ImageView>(R.id.msg_triangle).setHidden(false)
      requireView().findViewById<View>(R.id.premsg).findViewById<TextView>(R.id.prefilled_msg).text = "Hi ${value.userName}, here's a summary of the work completed: "

      requireView().findViewById<View>(R.id.premsg).findViewById<ImageView>(R.id.quote_format_1).setHidden(false)
      requireView().findViewById<View>(R.id.premsg).findViewById<ImageView>(R.id.quote_format_2).setHidden(true)

      //populate post-message
      requireView().findViewById<View>(R.id.postmsg).findViewById<ImageView>(R.id.msg_triangle).setHidden(true)
      requireView().findViewById<View>(R.id.postmsg).findViewById<TextView>(R.id.prefilled_msg).text =
        "... Thanks for using Jiffy! Feel free to reach out if you have any questions."

      requireView().findViewById<View>(R.id.postmsg).findViewById<ImageView>(R.id.quote_format_1).setHidden(true)
      requireView().findViewById<View>(R.id.postmsg).findViewById<ImageView>(R.id.quote_format_2).setHidden(false)

      // Until a view model is set, calculateSubtotal does nothing, so the subtotal first appears
      // here.
      calculateSubtotal()
    }

  /**
   * The presenter holds the fragment weakly and calls back into displayFetchedJob and
   * displaySubtotal.
   */
  private val presenter: BillJobPresenter by lazy { BillJobPresenter(WeakReference(this)) }
  private val interactor: BillJobBusinessLogic by lazy { BillJobInteractor(presenter, dependencies.resolveJobsWorker(), dependencies.resolvePreferencesWorker()) }
  private val router: BillJobRoutable by lazy { BillJobRouter(WeakReference(this), WeakReference(this)) }
  /**
   * Built once, on the first tap of the job summary button, with the jobID in effect at that
   * moment.
   */
  private val showJobDialogFragment: ShowJobDialogFragment by lazy { ShowJobDialogFragment.newInstance(jobID, JobState.InProgress) }
  /**
   * Evaluated when the fragment is constructed, which forces the lazy interactor, and its
   * dependencies, at that point. Because it is compared with == true and == false, a null value
   * hides the follow-up view and leaves Continue disabled.
   */
  private val shouldShowFollowupNotes = interactor.fetchAppFeatures("discussion_answer")
  private lateinit var proImageViewModel: ProImageViewModel

  /**
   * Request code matched in onRequestPermissionsResult.
   */
  private val STORAGE_PERMISSION = 3

  /**
   * One watcher is shared by all five text fields. After each edit it re-evaluates Continue and
   * the subtotal, and it does nothing to the button once the view is gone.
   */
  private val textWatcher: TextWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      view?.findViewById<Button>(R.id.continueButton)?.let { enable(it) }
      calculateSubtotal()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.fragment_bill_job, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // configure must run first: the fetch started by loadData ends in the viewModel setter, which
    // reads the views, and the watchers must already be attached.
    configure()
    loadData()
    loadListeners()
  }

  private fun configure() {
    hideTabs()
    // At first the unit-price field is empty, so this leaves Continue disabled and grey.
    enable(requireView().findViewById<Button>(R.id.continueButton))
    requireView().findViewById<EditText>(R.id.unitPriceEditText).addTextChangedListener(textWatcher)
    // Assigning filters replaces any filters set in the layout.
    requireView().findViewById<EditText>(R.id.unitPriceEditText).filters = arrayOf(BillInputFilter())
    requireView().findViewById<EditText>(R.id.additionalPriceEditText).addTextChangedListener(textWatcher)
    requireView().findViewById<EditText>(R.id.additionalPriceEditText).filters = arrayOf(BillInputFilter())
    requireView().findViewById<EditText>(R.id.additionalNotesEditText).addTextChangedListener(textWatcher)
    requireView().findViewById<EditText>(R.id.notesEditText).addTextChangedListener(textWatcher)
    requireView().findViewById<EditText>(R.id.followupNotesEditText).addTextChangedListener(textWatcher)
    requireView().findViewById<EditText>(R.id.unitPriceEditText).keyListener =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          DigitsKeyListener.getInstance(Locale.US, false, true)
        else
          DigitsKeyListener.getInstance(false, true)

    // The additional price is signed, so a negative amount can lower the subtotal.
    requireView().findViewById<EditText>(R.id.additionalPriceEditText).keyListener =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          DigitsKeyListener.getInstance(Locale.US, true, true)
        else
          DigitsKeyListener.getInstance(true, true)

    if (shouldShowFollowupNotes == true) {
      showFollowupView()
    } else {
      hideFollowupView()
    }

    // The adapter holds the fragment weakly as its UploadImageDelegate, so it can call uploadImage
    // and deleteImage.
    val uploadImageAdapter = UploadImageAdapter(WeakReference(this))
    val recyclerView = requireView().findViewById<RecyclerView>(R.id.upload_recyclerview)
    recyclerView.adapter = uploadImageAdapter
    requireView().findViewById<RecyclerView>(R.id.upload_recyclerview).layoutManager = GridLayoutManager(context, 3)
    recyclerView.setHasFixedSize(true)

    val modelFactory = dependencies.resolveAPISessionService()
    // Scoped to this fragment through ViewModelProvider, so the image list outlives configuration
    // changes. The factory receives the API session service.
    proImageViewModel = ViewModelProvider(this, ProImageViewModelFactory(modelFactory)).get(ProImageViewModel::class.java)
    proImageViewModel.allProImages.observe(viewLifecycleOwner) { imageObjects ->
      imageObjects?.let { uploadImageAdapter.setProImages(it) }
      // The error line is refreshed only if it is already visible. It first appears when Continue
      // is pressed or a file is rejected as too large.
      if (!requireView().findViewById<View>(R.id.uploadPhotoErrorLine).isHidden()) {
        configUploadPhotoError()
      }
    }
  }

  /**
   * The line shows when any upload is in progress or has failed. If both counts are non-zero, the
   * failure text overwrites the wait text. Example: 2 pending and 1 failed gives "Please remove 1
   * image(s)…" followed by the view model's error message.
   */
  private fun configUploadPhotoError() {
    val count = proImageViewModel.countImageUploadInProgress()
    val failed = proImageViewModel.countImageUploadFailed()
    requireView().findViewById<View>(R.id.uploadPhotoErrorLine).setHidden(count == 0 && failed == 0)
    if (requireView().findViewById<TextView>(R.id.uploadPhotoErrorLine).isVisible && count > 0) {
      requireView().findViewById<TextView>(R.id.uploadPhotoErrorLine).text = "Please wait for $count image(s) to be uploaded"
    }
    if (requireView().findViewById<TextView>(R.id.uploadPhotoErrorLine).isVisible && failed > 0) {
      requireView().findViewById<TextView>(R.id.uploadPhotoErrorLine).text =
        "Please remove $failed image(s) that failed to upload" + proImageViewModel.getErrorMsg()
    }
  }

  private fun showFollowupView() {
    requireView().findViewById<TextView>(R.id.follow_up_note_title).visibility = View.VISIBLE
    requireView().findViewById<CardView>(R.id.follow_up_note_card_view).visibility = View.VISIBLE
  }

  private fun hideFollowupView() {
    requireView().findViewById<TextView>(R.id.follow_up_note_title).visibility = View.GONE
    requireView().findViewById<CardView>(R.id.follow_up_note_card_view).visibility = View.GONE
  }

  private fun loadData() {
    // The fetched job comes back through displayFetchedJob, which assigns viewModel.
    interactor.fetchJob(BillJobModels.Request(jobID))
  }

  private fun loadListeners() {
    requireView().findViewById<TextView>(R.id.jobSummaryButton).setUnderLineSpan(0, requireView().findViewById<Button>(R.id.jobSummaryButton).text.length)
    requireView().findViewById<Button>(R.id.jobSummaryButton).setOnClickListener {
      // The dialog instance is shared, so showing it again while it is added is skipped.
      if (!showJobDialogFragment.isAdded)
        showJobDialogFragment.show(childFragmentManager, "ShowJobDialogFragment")
    }

    requireView().findViewById<Button>(R.id.backButton).setOnClickListener {
      router.dismiss(true)
    }

    requireView().findViewById<SwitchCompat>(R.id.afterHourSwitch).setOnCheckedChangeListener { _, _ ->
      calculateSubtotal()
    }

    requireView().findViewById<Button>(R.id.continueButton).setOnClickListener {
      // Besides the check, this call makes the error line visible with its current message.
      if (!checkPhotoUploadError()) return@setOnClickListener

      // The follow-up answer is sent as null when the follow-up view is not shown.
      val responseFollowup = if (shouldShowFollowupNotes == true) {
        requireView().findViewById<EditText>(R.id.followupNotesEditText).text.toString()
      } else null
      // If the job has not loaded yet, a tap does nothing.
      viewModel?.let { viewModel ->
        val subtotal = getSubtotal(BillJobModels.SubtotalResponse(
            currencyFormatter = viewModel.currencyFormatter,
            afterHour = requireView().findViewById<SwitchCompat>(R.id.afterHourSwitch)?.isChecked ?: false,
            minimumAmountCents = viewModel.minimumAmountCents,
            unitAmountCents = viewModel.unitAmountCents,
            quoted = !viewModel.quoteAmount.isNullOrBlank(),
            units = requireView().findViewById<EditText>(R.id.unitPriceEditText).text.toString(),
            flashDiscountCents = viewModel.flashDiscountCents,
            additionalCost = requireView().findViewById<EditText>(R.id.additionalPriceEditText).text.toString()))
        // Compared directly with getSubtotal's result, which is in cents.
        val quotedAmountRaw = viewModel.quotedAmountRaw
        // Partner-billed jobs may not be billed above the quoted amount
        if (quotedAmountRaw != null && quotedAmountRaw < subtotal && isPBJob) {
          showAlertDialog("Unable to bill higher than the quoted amount for this job.  Contact Jiffy support for help")
          return@setOnClickListener
        }
        // The confirmation screen answers through billJob on this fragment, as its
        // ConfirmBillJobDelegate.
        router.confirmBillJob(jobID = jobID,
            request = BillJobModels.ConfirmRequest(
                units = requireView().findViewById<EditText>(R.id.unitPriceEditText).text.toString(), //amount
                quote = !viewModel.quoteAmount.isNullOrBlank(),
                additionalAmount = requireView().findViewById<EditText>(R.id.additionalPriceEditText).text.toString(), //fee
                additionalNotes = requireView().findViewById<EditText>(R.id.additionalNotesEditText).text.toString(), //reason
                notes = requireView().findViewById<EditText>(R.id.notesEditText).text.toString(),
                userName = viewModel.userName,
                answer = responseFollowup,
                afterHour = requireView().findViewById<SwitchCompat>(R.id.afterHourSwitch).isChecked,
                attachmentIds = proImageViewModel.getAttachmentIds(),
                imageObjectList = proImageViewModel.getImageObjectList()
            )
        )
      }
    }
  }

  /**
   * Returns true only when no upload is pending or failed.
   */
  private fun checkPhotoUploadError(): Boolean {
    configUploadPhotoError()
    return requireView().findViewById<View>(R.id.uploadPhotoErrorLine).isHidden()
  }

  override fun displayFetchedJob(viewModel: BillJobModels.ViewModel) {
    this.viewModel = viewModel
  }

  /**
   * Shows the formatted subtotal string built by the presenter.
   */
  override fun displaySubtotal(viewModel: BillJobModels.SubtotalViewModel) {
    requireView().findViewById<TextView>(R.id.subtotalTextView).text = viewModel.subtotal
  }

  /**
   * The screen is dismissed even when the delegate has already been released.
   */
  override fun billJob(request: JobModels.FinishRequest) {
    delegate?.get()?.billJob(request)
    router.dismiss(true)
  }

  /**
   * Sends the same inputs as the Continue handler, but the presenter formats the result for
   * display. getSubtotal computes only the integer used for the ceiling check.
   */
  private fun calculateSubtotal() {
    viewModel?.let {
      presenter.presentSubtotal(BillJobModels.SubtotalResponse(
          currencyFormatter = it.currencyFormatter,
          afterHour = requireView().findViewById<SwitchCompat>(R.id.afterHourSwitch)?.isChecked ?: false,
          minimumAmountCents = it.minimumAmountCents,
          unitAmountCents = it.unitAmountCents,
          quoted = !it.quoteAmount.isNullOrBlank(),
          units = requireView().findViewById<EditText>(R.id.unitPriceEditText).text.toString(),
          flashDiscountCents = it.flashDiscountCents,
          additionalCost = requireView().findViewById<EditText>(R.id.additionalPriceEditText).text.toString()))
    }
  }

  /**
   * The first matching branch wins, and the flag stays false if no branch matches. Example: unit
   * price "2", no additional price, notes filled, follow-up shown but empty gives no match, so the
   * button stays disabled.
   */
  private fun enable(button: Button) {
    var isAllFieldFilled = false
    when {
      requireView().findViewById<EditText>(R.id.unitPriceEditText).text.isNullOrBlank() -> isAllFieldFilled = false
      // An additional price needs a reason
      !requireView().findViewById<EditText>(R.id.additionalPriceEditText).text.isNullOrBlank() && requireView().findViewById<EditText>(R.id.additionalNotesEditText).text.isNullOrBlank() -> isAllFieldFilled = false
      requireView().findViewById<EditText>(R.id.notesEditText).text.isNullOrBlank() -> isAllFieldFilled = false
      // With follow-up notes off, the three checks above are enough to enable the button.
      shouldShowFollowupNotes == false -> isAllFieldFilled = true
      shouldShowFollowupNotes == true && !requireView().findViewById<EditText>(R.id.followupNotesEditText).text.isNullOrBlank() -> isAllFieldFilled = true
    }
    button.isEnabled = isAllFieldFilled
    // SRC mode replaces the background colour outright: blue when enabled, grey when disabled.
    button.background.setColorFilter(if (button.isEnabled) ContextCompat.getColor(button.context, R.color.dodger_blue) else ContextCompat.getColor(button.context, R.color.whiteish_grey), PorterDuff.Mode.SRC)
  }

  private fun getSubtotal(response: BillJobModels.SubtotalResponse): Int {
    val units = response.units?.toDoubleOrNull() ?: 0.0
    // The additional cost may be negative, since its key listener allows a sign, and then it
    // reduces the total.
    val additionalCost = response.additionalCost?.toDoubleOrNull() ?: 0.0
    // Amount in cents. With a quote the entered units are dollars (×100), otherwise units ×
    // unitAmountCents, raised to minimumAmountCents, ×1.5 after hours, minus flashDiscountCents,
    // plus additional dollars ×100, rounded to the nearest cent. Example: units "2" at 4000 cents = 8000,
    // above a 5000 minimum; after hours 12000; minus 1000 discount = 11000; plus "12.50" = 12250.
    // Text that does not parse counts as 0, so the minimum still applies.
    return Math.round(Math.max(units * (if (response.quoted) { 100 } else { response.unitAmountCents }), response.minimumAmountCents.toDouble()) * (if (response.afterHour) {
      1.5
    } else {
      1.0
    }) - response.flashDiscountCents + additionalCost * 100).toInt()
  }

  override fun uploadImage() {
    // The dialog gets a weak reference back, so it can call chooseImage or useCamera.
    UploadImageDialogFragment.newInstance(WeakReference(this)).show(childFragmentManager, "UploadImageDialogFragment")
  }

  override fun deleteImage(item: ProImage) {
    // Handler() binds to the calling thread's looper. The removal runs 150 ms later, not right
    // away.
    Handler().postDelayed({
      proImageViewModel.deleteProImage(item)
    }, 150L)
  }

  override fun chooseImage() {
    // Without the read permission, the request is made, and the gallery opens from
    // onRequestPermissionsResult once access is granted.
    if (UploadMediaUtil.checkPermissionForReadExtertalStorage(context)) {
      UploadMediaUtil.pickImageFromGallery(this)
    } else {
      requestPermissions(arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE_PERMISSION)
    }
  }

  override fun useCamera() {
    UploadMediaUtil.takePictureIntent(context, this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Cancelled or failed results are ignored.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == UploadMediaUtil.REQUEST_TAKE_PICTURE) {
        // The camera file path and decoded bytes come from UploadMediaUtil's own state, set by
        // takePictureIntent. If setPic returns null, nothing is uploaded.
        val imageFile = UploadMediaUtil.currentPicturePath
        val byteArr = UploadMediaUtil.setPic() ?: return
        // Camera images are always labelled image/jpg, whatever the gallery's MIME types are.
        val base64String = convertFileToBase64("image/jpg", byteArr)
        proImageViewModel.uploadProImage(ProImage(imageFile, base64String, UploadState.UPLOAD_IN_PROGRESS))
      } else if (requestCode == UploadMediaUtil.REQUEST_PICK_IMAGE) {
        // A multi-selection arrives in clipData, a single pick in data. clipData is checked first.
        val clipData = data?.clipData
        val imageUri = data?.data
        if (clipData != null) {
          val count = clipData.itemCount
          // The cap counts images already added. Example: 3 added plus 3 picked is 6, so the whole
          // batch is dropped and RETRY reopens the chooser.
          if (proImageViewModel.getNumberOfPhotosAdded() + count > 5) {
            Snackbar.make(requireView().findViewById(R.id.continueButton), "Upload up to 5 photos allowed", Snackbar.LENGTH_LONG)
                .setAction("RETRY") {
                  chooseImage()
                }
                .show()
            return
          }
          (0 until count).forEach { i ->
            val imageUri = clipData.getItemAt(i).uri
            uploadPickedProImage(imageUri)
          }
        } else if (imageUri != null) {
          // If Single Image URI
          uploadPickedProImage(imageUri)
        }
      }
    }
  }

  /**
   * Decodes the bitmap, resizes it, and converts it to bytes. A URI that fails to decode is
   * silently skipped.
   */
  private fun uploadPickedProImage(imgUri: Uri) {
    val bitmap = UploadMediaUtil.getBitmapFromUri(imgUri, context) ?: return
    val resizedBitmap = UploadMediaUtil.resizeImageByMaxResolution(bitmap)
    val resizedByteArr = UploadMediaUtil.bitmapToByteArr(resizedBitmap)
    // An unknown MIME type becomes an empty string in the base64 prefix.
    val fileType = context?.contentResolver?.getType(imgUri) ?: ""
    val base64String = convertFileToBase64(fileType, resizedByteArr)

    // The limit is measured on the encoded string, not the raw bytes. An oversized image becomes a
    // failed entry with an empty path, and the error line is shown at once.
    if (base64String.fileSizeInMB() >= 5) {
      proImageViewModel.uploadProImage(ProImage("", null, UploadState.UPLOAD_FAIL,
          null, null, " due to: File was too large. "))
      configUploadPhotoError()
      return
    }

    // The URI string serves as the image's path in the list.
    proImageViewModel.uploadProImage(
        ProImage(imgUri.toString(), base64String, UploadState.UPLOAD_IN_PROGRESS)
    )
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == STORAGE_PERMISSION) {
      // Only the first result is checked. A denial does nothing further.
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //permission granted
        UploadMediaUtil.pickImageFromGallery(this)
      }
    }
  }
}
