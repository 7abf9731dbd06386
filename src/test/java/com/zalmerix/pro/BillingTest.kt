/*
 * Drives billing, receipts, job photos and follow-up jobs end to end, plus presenter and
 * input-filter checks without screens. Each end-to-end test signs in through AppTest and opens a
 * job with openJob. openJob goes to the Jobs tab, selects an inner tab by index, and scrolls the
 * visible lists up until a row shows every given text. Tests then work the screens by view id.
 * They check both displayed text and the rows the server replacement stored, through receipt and
 * server.rows. The host's gallery is played by pickPhotos, which answers the pick intent with
 * ClipData over PNG files written by picture. The presenter tests pass anonymous displayables
 * through WeakReference and capture what each presenter displays.
 */
package com.zalmerix.pro

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.regions.models.Region
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalService
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.scenes.billJob.BillJobFragment
import com.zalmerix.pro.scenes.billJob.BillJobPresenter
import com.zalmerix.pro.scenes.billJob.common.BillInputFilter
import com.zalmerix.pro.scenes.billJob.common.BillJobDisplayable
import com.zalmerix.pro.scenes.billJob.common.BillJobModels
import com.zalmerix.pro.scenes.billJob.uploadMedia.ProImage
import com.zalmerix.pro.scenes.billJob.uploadMedia.ProImageViewModel
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadImageAdapter
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadState
import com.zalmerix.pro.scenes.confirmBillJob.ConfirmBillJobFragment
import com.zalmerix.pro.scenes.confirmBillJob.ConfirmBillJobPresenter
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobDisplayable
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobModels
import com.zalmerix.pro.scenes.jobs.JobsFragment
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectDateDialogFragment
import com.zalmerix.pro.scenes.showAttachment.ShowChatAttachmentActivity
import com.zalmerix.pro.scenes.showFollowUpJob.ShowFollowUpDateFragment
import com.zalmerix.pro.scenes.showFollowUpJob.ShowFollowUpJobDetailsFragment
import com.zalmerix.pro.scenes.showFollowUpJob.ShowFollowUpServiceFragment
import com.zalmerix.pro.scenes.showFollowUpJob.controls.CreditErrorDialogFragment
import com.zalmerix.pro.scenes.showFollowUpJob.controls.JobCreatedDialogFragment
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import com.zalmerix.pro.scenes.showJobImages.ShowCaptionedJobImagesFragment
import com.zalmerix.pro.scenes.showJobImages.ShowJobImagesActivity
import com.zalmerix.pro.scenes.showReceipt.ShowReceiptFragment
import com.zalmerix.pro.scenes.showStat.ShowAllFeesDialogPopup
import java.io.File
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

class BillingTest : AppTest() {

    @Test
    fun billAStartedJobWithTwoPhotosConfirmAndSendTheInvoice() {
        val main = signIn()
        // Tab 2 is searched for a row showing both the localized in-progress state and the
        // customer name.
        val job = openJob(main, 2, JobState.InProgress.getLocalized(), "Jane Doe")
        job.view<View>(R.id.continueButton).performClick()
        val bill = main.find<BillJobFragment>()
        // viewModel is set once the job has been fetched, so the form can be filled.
        waitFor("the bill form") { bill.viewModel != null }
        mapOf(R.id.unitPriceEditText to "2", R.id.additionalPriceEditText to "19.99", R.id.additionalNotesEditText to "Compound",
            R.id.notesEditText to "Patched and painted", R.id.followupNotesEditText to "Repaint in a week")
            .forEach { (id, text) -> bill.view<EditText>(id).setText(text) }
        // The 19.99 additional price is part of this subtotal; the stored receipt below holds 1999
        // and 13999 cents.
        assertEquals("$139.99", bill.view<TextView>(R.id.subtotalTextView).text.toString())

        // Add photos: the gallery (the host's part) returns two pictures; four more would pass five.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        pickPhotos(main, bill, picture("a.png"), picture("b.png"))
        // Scoped to the bill fragment, so this is the same view model the screen uses.
        val images = ViewModelProvider(bill).get(ProImageViewModel::class.java)
        // Both uploads must finish, leaving two attachment ids, before more are picked.
        waitFor("the uploads") { images.getAttachmentIds()?.size == 2 && images.countImageUploadInProgress() == 0 }
        pickPhotos(main, bill, *Array(4) { picture("c.png") })
        // The whole second pick is refused: the count stays 2, and none of the four is added.
        assertEquals(2, images.getNumberOfPhotosAdded())

        bill.view<View>(R.id.continueButton).performClick()
        val confirm = main.find<ConfirmBillJobFragment>()
        waitFor("the bill to confirm") { confirm.viewModel != null }
        assertEquals("$19.99", confirm.view<TextView>(R.id.additionalPriceTextView).text.toString())
        val subtotal = confirm.view<TextView>(R.id.grandTotalPriceTextView)
        assertTrue(subtotal.isShown)
        assertEquals("$139.99", subtotal.text.toString())
        assertEquals(2, confirm.view<RecyclerView>(R.id.img_grid).adapter!!.itemCount)
        confirm.view<View>(R.id.continueButton).performClick()
        // Found by tag in the confirm fragment's child fragment manager.
        val invoice = confirm.dialog<DialogFragment>("InvoiceMsgDialogFragment")
        invoice.view<View>(R.id.invoice_positive_button).performClick()

        // The job screen is resumed again after the bill flow closes, and its job reloads as
        // Completed.
        waitFor("the job to be billed") { job.isResumed && job.viewModel?.job?.state == JobState.Completed }
        assertEquals(JobState.Completed.getLocalized(), job.view<TextView>(R.id.statusTextView).text.toString())
        // 105 is the job_id of the stored receipt row checked here.
        val receipt = receipt(105)
        assertEquals(listOf(1999, 13999), listOf(receipt["additional_cost_cents"].asInt, receipt["subtotal_cents"].asInt))
        assertEquals(2, receipt.getAsJsonArray("attachments").size())
        val followUp = job.view<View>(R.id.followUpButton)
        waitFor("the follow-up button") { followUp.isShown }
        job.view<View>(R.id.continueButton).performClick()
        val cards = main.find<ShowReceiptFragment>().view<RecyclerView>(R.id.receiptRecyclerView)
        waitFor("the receipt") { cards.findViewHolderForAdapterPosition(0) != null }
        assertEquals("$19.99", cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.additionalPriceTextView).text.toString())
    }

    @Test
    fun aQuotedJobIsBilledWithinItsQuoteOnly() {
        val main = signIn()
        val job = openJob(main, 2, JobState.InProgress.getLocalized(), "John Smith")
        // The job's loan is authorized: the quote is the most it may be billed.
        val loan = ShowJobFragment::class.java.getDeclaredField("isPBJob").apply { isAccessible = true }
        // isPBJob is private, so it is read by reflection; the bill is opened only once it reads
        // true.
        waitFor("the job's loan") { loan.get(job) == true }
        job.view<View>(R.id.continueButton).performClick()
        // John has no card on file: the reminder comes first.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val bill = main.find<BillJobFragment>()
        waitFor("the bill form") { bill.viewModel != null }
        // The quote shown on the form is the ceiling for this bill.
        assertEquals("$1,500", bill.view<TextView>(R.id.quoteAmountTextView).text.toString())
        val amount = bill.view<EditText>(R.id.unitPriceEditText)
        assertTrue(amount.isShown)
        mapOf(R.id.notesEditText to "Shower retiled", R.id.followupNotesEditText to "Reseal in a year").forEach { (id, text) -> bill.view<EditText>(id).setText(text) }
        amount.setText("18.90")
        // For a quoted job, the amount typed is itself the subtotal: 18.90 shows as $18.90.
        assertEquals("$18.90", bill.view<TextView>(R.id.subtotalTextView).text.toString())
        amount.setText("1600")
        // 1600 is over the $1,500 quote, yet continue stays enabled; the limit is enforced only
        // when continue is pressed.
        assertTrue(bill.view<View>(R.id.continueButton).isEnabled)
        bill.view<View>(R.id.continueButton).performClick()
        var error: DialogFragment? = null
        // The error popup is looked up by tag in the activity's manager and is used only once its
        // view exists.
        waitFor("the error") { error = main.supportFragmentManager.findFragmentByTag("PopupErrorDialogFragment") as DialogFragment?; error?.view != null }
        assertEquals("Unable to bill higher than the quoted amount for this job.  Contact Jiffy support for help", error!!.view<TextView>(R.id.error_text).text.toString())
        // Dismissed so that the next continue press is taken.
        error!!.dismiss()

        amount.setText("1400")
        bill.view<View>(R.id.continueButton).performClick()
        val confirm = main.find<ConfirmBillJobFragment>()
        waitFor("the bill to confirm") { confirm.viewModel != null }
        assertEquals("$1,400", confirm.view<TextView>(R.id.grandTotalPriceTextView).text.toString())
        confirm.view<View>(R.id.continueButton).performClick()
        confirm.dialog<DialogFragment>("InvoiceMsgDialogFragment").view<View>(R.id.invoice_positive_button).performClick()
        waitFor("the job to be billed") { job.isResumed && job.viewModel?.job?.state == JobState.AwaitingPayment }
        // $1,400 is stored as 140000 cents in the receipt for job 125.
        assertEquals(140000, receipt(125)["job_subtotal_cents"].asInt)
    }

    @Test
    fun theReceiptShowsAllFeesAndItsPhotos() {
        val main = signIn()
        // A completed job in tab 3.
        val job = openJob(main, 3, "Priya Patel", JobState.Completed.getLocalized())
        job.view<View>(R.id.continueButton).performClick()
        val receipt = main.find<ShowReceiptFragment>()
        val cards = receipt.view<RecyclerView>(R.id.receiptRecyclerView)
        waitFor("the receipt") { cards.findViewHolderForAdapterPosition(0) != null }
        val card = cards.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("$186.45", card.findViewById<TextView>(R.id.grandTotalPriceTextView).text.toString())
        assertEquals("Total", card.findViewById<TextView>(R.id.grandTotalTextView).text.toString())
        // The popup copies the tiers known when it opens: the fetch is let answer first.
        val tiers = ShowReceiptFragment::class.java.getDeclaredField("tieredRateFees").apply { isAccessible = true }
        waitFor("the tiers") { (tiers.get(receipt) as List<*>).isNotEmpty() }
        card.findViewById<View>(R.id.serviceFeeSeeCurrentFees).performClick()
        // The popup is shown from the receipt fragment's child fragment manager.
        val fees = receipt.dialog<ShowAllFeesDialogPopup>("ShowAllFeesDialogPopup")
        assertEquals("12%", fees.view<TextView>(R.id.allFeesByRankingPlatinumRegularRate).text.toString())
        assertEquals("15%", fees.view<TextView>(R.id.allFeesByRankingBronzeQuotedRate).text.toString())
        fees.dismiss()

        val photos = card.findViewById<RecyclerView>(R.id.img_grid)
        waitFor("the receipt's photo") { photos.findViewHolderForAdapterPosition(0) != null }
        photos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val images = follow(ShowJobImagesActivity::class.java)
        // The receipt's one photo opens as a single pager page.
        assertEquals(1, images.findViewById<ViewPager>(R.id.images_viewpager).adapter!!.count)
    }

    @Test
    fun aJobPhotoOpensFullScreenAndSaves() {
        val main = signIn()
        val job = openJob(main, 0, "Mount a TV and hang three shelves")
        // The grid is nested inside the pictures_grid layout.
        val grid = job.view<View>(R.id.pictures_grid).findViewById<RecyclerView>(R.id.img_grid)
        waitFor("the job's photo") { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pager = main.find<ShowCaptionedJobImagesFragment>().view<ViewPager>(R.id.images_viewpager)
        // Pager pages are built asynchronously, so the test waits for a child.
        waitFor("the captioned photo") { pager.childCount > 0 }
        assertEquals("The wall", pager.getChildAt(0).findViewById<TextView>(R.id.img_caption_text).text.toString())
        pager.getChildAt(0).findViewById<View>(R.id.job_image_view).performClick()

        val full = follow(ShowChatAttachmentActivity::class.java)
        // Granted before the long press, so saving can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The long press opens a confirmation dialog; its positive button starts the save.
        full.findViewById<View>(R.id.full_size_img).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the save") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Image saved successfully in your gallery!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFollowUpJobForAPastCustomerOpensOnceCreated() {
        val main = signIn()
        val job = openJob(main, 3, "Priya Patel", JobState.Completed.getLocalized())
        val followUp = job.view<View>(R.id.followUpButton)
        waitFor("the follow-up button") { followUp.isShown }
        followUp.performClick()

        // The pro offers three services: the quoted one is picked.
        val services = main.find<ShowFollowUpServiceFragment>().view<RecyclerView>(R.id.serviceRecyclerView)
        // Waits until the third row is bound, so all three services can be searched.
        waitFor("the services") { services.findViewHolderForAdapterPosition(2) != null }
        (0..2).map { services.findViewHolderForAdapterPosition(it)!!.itemView }.first { it.hasText("Renovation") }.performClick()

        // A date a week ahead on the calendar, then the first time offered.
        val date = main.find<ShowFollowUpDateFragment>()
        date.view<View>(R.id.addDateView).performClick()
        val calendarDialog = date.dialog<SelectDateDialogFragment>("SelectDateDialogFragment")
        val calendar = calendarDialog.view<MaterialCalendarView>(R.id.calendarView)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }
        // If a week ahead falls in the next month, the calendar is moved forward: from the 28th of
        // a 30-day month, the day is the 5th of the next month.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) calendar.goToNext()
        var dayView: View? = null
        waitFor("the day") {
            // Matches only day cells that are shown and enabled and whose text is the target day
            // number.
            dayView = calendar.all().firstOrNull { it is CheckedTextView && it.isShown && it.isEnabled && it.text.toString() == day.get(Calendar.DAY_OF_MONTH).toString() }
            dayView != null
        }
        dayView!!.performClick()
        calendarDialog.view<View>(R.id.continueButton).performClick()
        pickTime(date)

        // The quote is typed in cents and read as dollars; Priya's second address is picked.
        val details = main.find<ShowFollowUpJobDetailsFragment>()
        val amount = details.view<EditText>(R.id.follow_up_job_quote_top_edittext)
        // Left empty, the amount keeps the job from being created.
        amount.setText("")
        details.view<EditText>(R.id.follow_up_job_quote_bottom_edittext).setText("Replace the kitchen tap")
        details.view<View>(R.id.createJobButton).performClick()
        // The credit error is the refusal of the empty amount, and it is dismissed before
        // retrying.
        details.dialog<CreditErrorDialogFragment>("CreditErrorDialogFragment").dismiss()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        amount.setText("124020")
        // The digits are read as cents: 124020 shows as 1,240.20 dollars.
        assertEquals("$ 1,240.20", amount.text.toString())
        // The description is typed again before the second create.
        details.view<EditText>(R.id.follow_up_job_quote_bottom_edittext).setText("Replace the kitchen tap")
        // Position 1 is the second address, which the stored row records as address_id 41.
        details.view<Spinner>(R.id.follow_up_job_location_spinner).setSelection(1)
        details.view<View>(R.id.createJobButton).performClick()
        details.dialog<JobCreatedDialogFragment>("JobCreatedDialogFragment").view<View>(R.id.continueButton).performClick()
        var created: ShowJobFragment? = null
        waitFor("the new job") {
            // Only an id above 114 counts, so the screen of the job opened earlier doesn't match.
            created = main.supportFragmentManager.findAll().filterIsInstance<ShowJobFragment>().firstOrNull { it.isResumed && it.jobID > 114 }
            created?.viewModel != null
        }
        assertEquals("Replace the kitchen tap", created!!.viewModel!!.job.content)
        // single fails unless exactly one stored job has the new id.
        val row = JsonParser.parseString(server.rows("jobs")).asJsonArray.map { it.asJsonObject }.single { it["id"].asInt == created!!.jobID }
        assertEquals(listOf(124020, 41), listOf(row["quotes_amount_cents"].asInt, row["address_id"].asInt))
    }

    @Test
    fun theSubtotalFloorsRatesAndDiscounts() {
        var shown = ""
        // The presenters hold their screens weakly: the screens stay reachable to the end.
        val billScreen = object : BillJobDisplayable {
            override fun displayFetchedJob(viewModel: BillJobModels.ViewModel) {}
            override fun displaySubtotal(viewModel: BillJobModels.SubtotalViewModel) { shown = viewModel.subtotal }
        }
        val bill = BillJobPresenter(WeakReference(billScreen))
        // The values passed are the after-hours flag, a 200-dollar minimum (0 when quoted), a
        // 45-dollar unit price, the quoted flag, the units text, a 10-dollar flash discount and
        // the additional amount, all in cents.
        fun subtotal(units: String, quoted: Boolean = false, afterHour: Boolean = false, additional: String = ""): String {
            bill.presentSubtotal(BillJobModels.SubtotalResponse(CurrencyFormatter(null, true), afterHour, if (quoted) 0 else 20000, 4500,
                quoted, units, 1000, additional))
            return shown
        }
        assertEquals("$190", subtotal("3"))                          // 3 x 45 raised to the 200 minimum, less the 10 flash discount
        // Unparseable units still give $190: the 200 minimum less the 10 flash discount.
        assertEquals("$190", subtotal("abc"))
        assertEquals("$302.50", subtotal("3", afterHour = true, additional = "12.50"))
        // 252.50 less the 10.00 flash discount gives 242.50, so the discount applies to quoted
        // amounts too.
        assertEquals("$242.50", subtotal("252.50", quoted = true))   // a quoted job bills the amount typed

        var confirmed: ConfirmBillJobModels.ViewModel? = null
        var finish: JobModels.FinishRequest? = null
        val confirmScreen = object : ConfirmBillJobDisplayable {
            override fun displayFetchedJob(viewModel: ConfirmBillJobModels.ViewModel) { confirmed = viewModel }
            override fun displayRequest(request: JobModels.FinishRequest) { finish = request }
        }
        val confirm = ConfirmBillJobPresenter(WeakReference(confirmScreen))
        // Unit price and minimum are 60 dollars; the flash discount is 10 dollars.
        val service = RegionalService(name = "Handyman", unitPriceCents = 6000, minimumChargeCents = 6000, flashDiscountCents = 1000)
        fun total(plusDiscount: Int): ConfirmBillJobModels.ViewModel {
            confirm.presentFetchedJob(ConfirmBillJobModels.Response(service, Region(country = "CA"), true, "1", "5", null, "Done",
                jiffyPlusDiscount = plusDiscount, isPlus = true, afterHour = true, quoted = false))
            return confirmed!!
        }
        with(total(1000)) { assertEquals(listOf("$90", "-$10", "-$10", "$75"), listOf(unitAmount, flashAmount, jiffyPlusDiscount, subtotal)) }
        // A plus discount larger than the total floors the subtotal at $0 instead of going
        // negative.
        assertEquals("$0", total(20000).subtotal)
        confirm.presentRequest(7, BillJobModels.ConfirmRequest("18.90", true, "19.99", null, "Done", null))
        // For a quoted request, units are null and the dollar strings are converted to cents:
        // "18.90" becomes 1890 and "19.99" becomes 1999.
        assertEquals(listOf(null, 1890, 1999), listOf(finish!!.units, finish!!.quoteCostCents, finish!!.additionalCostCents))
        // Keeps both screens strongly reachable up to here, so the presenters' weak references
        // aren't cleared during the test.
        Reference.reachabilityFence(billScreen)
        Reference.reachabilityFence(confirmScreen)
    }

    @Test
    fun theBillInputTakesASignedAmountWithTwoDecimals() {
        val field = EditText(app).apply { filters = arrayOf(BillInputFilter()) }
        "-12.5x67.".forEach { field.append(it.toString()) }
        assertEquals("-12.56", field.text.toString())
        field.setText("")
        "1-2".forEach { field.append(it.toString()) }
        // A minus sign after the first character is refused.
        assertEquals("12", field.text.toString())
    }

    @Test
    fun photosStopAtFive() {
        val adapter = UploadImageAdapter()
        // Item 0 is the add-photo button, whose state the adapter changes in place.
        val images = arrayListOf(ProImage("upload_button_", uploadState = UploadState.ADD_PHOTO_ENABLED))
        (1..4).forEach { images.add(ProImage("photo$it", uploadState = UploadState.UPLOAD_SUCCESS)) }
        adapter.setProImages(images)
        // Four photos leave adding enabled.
        assertEquals(UploadState.ADD_PHOTO_ENABLED, images[0].uploadState)
        images.add(ProImage("photo5", uploadState = UploadState.UPLOAD_SUCCESS))
        adapter.setProImages(images)
        // A fifth photo disables the button.
        assertEquals(UploadState.ADD_PHOTO_DISABLED, images[0].uploadState)
    }

    /** Opens the job whose row in the given jobs tab shows all the texts, through the Jobs tab. */
    private fun openJob(main: MainActivity, tab: Int, vararg rowTexts: String): ShowJobFragment {
        // Tab 1 of the main tab layout is Jobs.
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
        val jobs = main.find<JobsFragment>()
        val tabs = jobs.view<TabLayout>(R.id.tabLayout)
        waitFor("the jobs tabs") { tabs.tabCount > tab }
        tabs.getTabAt(tab)!!.select()
        var row: View? = null
        waitFor("the row showing ${rowTexts.toList()}") {
            // Collects the shown RecyclerViews inside the resumed, visible child fragments of the
            // Jobs screen.
            val lists = jobs.childFragmentManager.findAll().filter { it.isResumed && it.isVisible }.flatMap { it.requireView().all() }
                .filterIsInstance<RecyclerView>().filter { it.isShown }
            row = lists.flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }.firstOrNull { r -> rowTexts.all { r.hasText(it) } }
            // Earlier days are above where the list opens: the user scrolls up.
            if (row == null) lists.forEach { it.scrollBy(0, -100) }
            row != null
        }
        (row!!.findViewById(R.id.cardView) ?: row!!.findViewById<View>(R.id.containerView)).performClick()
        val job = main.find<ShowJobFragment>()
        waitFor("the job") { job.viewModel != null }
        return job
    }

    /** Taps "add photo", then "upload a photo", and plays the gallery handing back the pictures. */
    private fun pickPhotos(main: MainActivity, bill: BillJobFragment, vararg pictures: Uri) {
        val photos = bill.view<RecyclerView>(R.id.upload_recyclerview)
        waitFor("the add button") { photos.findViewHolderForAdapterPosition(0) != null }
        // The add button sits in the first row of the upload list.
        photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.uploadButton).performClick()
        bill.dialog<DialogFragment>("UploadImageDialogFragment").view<View>(R.id.upload_photo_layout).performClick()
        // The intent the app started for a result is treated as the gallery.
        val gallery = shadowOf(main).nextStartedActivityForResult
        // The first picture starts the clip, and each of the rest is added as a further item.
        val clip = ClipData.newRawUri("", pictures[0]).apply { pictures.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // Delivers RESULT_OK with the clip, as a gallery returning several images would.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    }

    /**
     * Takes the first stored receipt row for the job, and throws if there is none.
     */
    private fun receipt(jobId: Int) = JsonParser.parseString(server.rows("receipts")).asJsonArray.map { it.asJsonObject }.first { it["job_id"].asInt == jobId }

    /**
     * Walks this view and every descendant, depth first.
     */
    private fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * Matches only when a TextView's whole text equals the given text.
     */
    private fun View.hasText(text: String): Boolean = all().any { it is TextView && it.text.toString() == text }

    private inline fun <reified T : DialogFragment> Fragment.dialog(tag: String): T {
        // The as? cast yields null for a fragment of another type, so the wait goes on until a T
        // with that tag is resumed.
        waitFor(tag) { (childFragmentManager.findFragmentByTag(tag) as? T)?.isResumed == true }
        return childFragmentManager.findFragmentByTag(tag) as T
    }

    /** A picture in the device's storage, as a gallery hands it over. */
    private fun picture(name: String): Uri {
        // Repeated names reuse one file, so four "c.png" picks all point to the same file.
        val file = File(app.cacheDir, name)
        // Writes a 40×30 bitmap as PNG so the file is a real image to upload.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
