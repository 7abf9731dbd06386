/*
 * Drives the job screens under Robolectric. A job is opened from the upcoming list or a Jobs tab
 * by finding the row that shows given texts. It is then accepted, quoted, declined, rescheduled,
 * cancelled or moved on through its dialogs and the date-and-time picker. Results are checked on
 * screen and in the server's tables, read as JSON and matched by id, with times compared as Date
 * values built from a day's midnight plus whole hours. The shared helpers bind list rows off
 * screen, wait for a job's data and tap a day on the calendar, and the last test calls the ETA
 * presenter directly against the device clock.
 */
package com.zalmerix.pro

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.zalmerix.jiffycore.sources.enums.TimePeriod
import com.zalmerix.jiffycore.sources.extensions.startOfDay
import com.zalmerix.pro.scenes.jobs.JobsFragment
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsFragment
import com.zalmerix.pro.scenes.listAvailableJobs.ListAvailableJobsFragment
import com.zalmerix.pro.scenes.listCompletedJobs.ListCompletedJobsFragment
import com.zalmerix.pro.scenes.listQuotedJobs.ListQuotedJobsFragment
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.quoteJob.QuoteJobFragment
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaFragment
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaPresenter
import com.zalmerix.pro.scenes.showChatMessages.ShowChatMessagesFragment
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectDateDialogFragment
import com.zalmerix.pro.scenes.showDeclineJob.ShowDeclineJobDialogFragment
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import com.zalmerix.pro.scenes.showJob.controls.CancelJobDialogFragment
import com.zalmerix.pro.scenes.showJob.controls.JobAcceptedDialogFragment
import com.zalmerix.pro.scenes.showJob.controls.QuoteClaimedDialogFragment
import com.zalmerix.pro.scenes.showJob.controls.QuoteSentDialogFragment
import com.zalmerix.pro.scenes.showQuote.ShowQuoteFragment
import com.zalmerix.pro.scenes.showQuoteBallPark.ShowQuoteBallparkDialog
import com.zalmerix.pro.scenes.showRescheduleDialog.RescheduleDialogFragment
import com.zalmerix.pro.scenes.showUpcoming.UpcomingFragment
import java.time.Duration
import java.time.Instant
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

class ShowJobTest : AppTest() {

    /**
     * first throws when no row has this id, which fails the test.
     */
    private fun row(table: String, id: Int): JsonObject =
        JsonParser.parseString(server.rows(table)).asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }

    /**
     * Server times are ISO-8601 instants: Instant.parse reads them and Date.from turns them into
     * Dates to compare with the app's.
     */
    private fun JsonObject.date(key: String): Date = Date.from(Instant.parse(this[key].asString))

    /**
     * Milliseconds in n hours; hours(6) is 21,600,000.
     */
    private fun hours(n: Int) = n * 3_600_000L

    /**
     * True when this view or any descendant is a shown TextView containing the text. && binds
     * before ||, so a TextView has to be shown and match, and a ViewGroup passes the question down
     * to its children.
     */
    private fun View.shows(text: String): Boolean =
        this is TextView && isShown && this.text.contains(text) || this is ViewGroup && children.any { it.shows(text) }

    /** The row of a list that shows all these texts. */
    private fun RecyclerView.row(vararg texts: String): View {
        // Set inside the wait's condition and read after it, so it lives outside the lambda.
        var found: View? = null
        waitFor("a row showing ${texts.toList()}") {
            // Each check walks every adapter position, scrolls to it and forces a measure and
            // layout so its holder is bound now. It takes the first row on which every text shows;
            // the adapter may still be empty on early checks.
            found = (0 until (adapter?.itemCount ?: 0)).asSequence().mapNotNull {
                scrollToPosition(it)
                measure(width, height); layout(left, top, right, bottom)
                findViewHolderForAdapterPosition(it)?.itemView
            }.firstOrNull { row -> texts.all { row.shows(it) } }
            found != null
        }
        // Not null here, because the wait only ends once found is set.
        return found!!
    }

    private fun MainActivity.shown(): ShowJobFragment {
        val job = find<ShowJobFragment>()
        // The fragment is returned only after its view model is set and the service name is filled
        // in, so later checks read loaded data.
        waitFor("the job") { job.viewModel != null && job.view<TextView>(R.id.serviceNameTextView).text.isNotEmpty() }
        return job
    }

    /** Opens a job from a tab of the Jobs screen (0 available, 1 quoted, 2 accepted, 3 completed) by tapping its row. */
    private fun MainActivity.openFromJobs(tab: Int, vararg texts: String): ShowJobFragment {
        // Index 1 of the main tab layout is Jobs; the inner tab then picks which list is searched.
        findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
        find<JobsFragment>().view<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        // Available rows are clicked on their card view and the others on their container view;
        // any tab other than 0, 1 and 3 uses the accepted list.
        when (tab) {
            0 -> find<ListAvailableJobsFragment>().view<RecyclerView>(R.id.listRecyclerView).row(*texts).findViewById<View>(R.id.cardView)
            1 -> find<ListQuotedJobsFragment>().view<RecyclerView>(R.id.recyclerView).row(*texts).findViewById<View>(R.id.containerView)
            3 -> find<ListCompletedJobsFragment>().view<RecyclerView>(R.id.recyclerView).row(*texts).findViewById<View>(R.id.containerView)
            else -> find<ListAcceptedJobsFragment>().view<RecyclerView>(R.id.recyclerView).row(*texts).findViewById<View>(R.id.containerView)
        }.performClick()
        return shown()
    }

    private fun pickFirstDate(eta: SelectJobEtaFragment) {
        val dates = eta.view<RecyclerView>(R.id.dateRecyclerView)
        // Taps the first date the ETA screen offers, once the list is shown and its first holder
        // is bound.
        waitFor("the dates") { dates.isShown && dates.findViewHolderForAdapterPosition(0) != null }
        dates.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()
    }

    /** Adds a date on the calendar, the 15th of next month, as the user taps it; returns that day. */
    private fun MainActivity.addDate(eta: SelectJobEtaFragment): Date {
        // The add-date button can show after the screen loads, so it is waited for.
        waitFor("add a date") { eta.view<View>(R.id.addDateView).isShown }
        eta.view<View>(R.id.addDateView).performClick()
        val dialog = find<SelectDateDialogFragment>()
        val calendar = dialog.view<MaterialCalendarView>(R.id.calendarView)
        // The target is the 15th of next month at midnight, and goToNext moves the calendar one
        // month on so that day is displayed.
        val day = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 15) }.time.startOfDay()
        calendar.goToNext()
        // Flattens the view tree to its leaf views, where the calendar's day cells are.
        fun View.days(): List<View> = if (this is ViewGroup) children.flatMap { it.days() }.toList() else listOf(this)
        var tap: View? = null
        waitFor("the 15th") {
            // A day cell is recognised by its class's simple name, and its date is read through
            // getDate by reflection; the cell must be shown and enabled, and its date must equal
            // the target day.
            tap = calendar.days().firstOrNull { it.isShown && it.isEnabled && it is TextView && it.javaClass.simpleName == "DayView" &&
                (it.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(it) as CalendarDay).date == day }
            tap != null
        }
        tap!!.performClick()
        dialog.view<View>(R.id.continueButton).performClick()
        // The caller goes on only once the dialog has left the fragment manager.
        waitFor("the calendar to close") { !dialog.isAdded }
        // Returned so the caller can work out the expected ETA from it.
        return day
    }

    @Test
    fun aJobFromTheUpcomingListShowsItsDetails() {
        val main = signIn()
        // Upcoming rows open the job from their card view.
        main.find<UpcomingFragment>().view<RecyclerView>(R.id.recyclerView).row("Mount a TV").findViewById<View>(R.id.cardView).performClick()
        val job = main.shown()
        val server101 = row("jobs", 101)
        // The description shown must match job 101 on the server.
        assertEquals(server101["description"].asString, job.view<TextView>(R.id.descriptionTextView).text)
        assertEquals("Handyman", job.view<TextView>(R.id.serviceNameTextView).text)
        // A job not yet accepted offers decline and accept, and no reschedule button.
        assertEquals(app.getString(R.string.decline_job), job.view<TextView>(R.id.cancelText).text)
        assertEquals("Accept Job", job.view<Button>(R.id.continueButton).text)
        assertFalse(job.view<View>(R.id.rescheduleButton).isShown)
        var map: GoogleMap? = null
        // getMapAsync hands the map to the callback; the job's area is drawn as a single circle
        // with a 200 metre radius.
        job.view<MapView>(R.id.mapView).getMapAsync { map = it }
        waitFor("the map") { map?.circles?.size == 1 }
        assertEquals(200.0, map!!.circles[0].radius, 0.0)
    }

    @Test
    fun claimingAQuoteRequestSendsTheBallpark() {
        val main = signIn()
        // Tab 0 is the list of available jobs.
        val job = main.openFromJobs(0, "Renovate a small bathroom")
        assertEquals("Claim Quote Request", job.view<Button>(R.id.continueButton).text)
        // A quote request asks for no times: no header for them either.
        assertFalse(job.view<View>(R.id.dateHeaderTextView).isShown)
        job.view<View>(R.id.continueButton).performClick()
        val ballpark = main.find<ShowQuoteBallparkDialog>()
        val lowest = ballpark.view<View>(R.id.ballpark_lowest_entry_edittext)
        val highest = ballpark.view<View>(R.id.ballpark_highest_entry_edittext)
        // A range whose lowest is not below its highest is refused on the spot.
        lowest.findViewById<EditText>(R.id.ballpark_edittext).setText("1250")
        highest.findViewById<EditText>(R.id.ballpark_edittext).setText("1250")
        ballpark.view<View>(R.id.sendEstimateButton).performClick()
        // The error shows under the lowest field, and the dialog stays open.
        assertEquals(View.VISIBLE, lowest.findViewById<View>(R.id.ballpark_edittext_error_text).visibility)
        assertTrue(ballpark.isAdded)
        // 100 to 1250 is a valid range; the amounts are stored in cents, 100 as 10000 and 1250 as
        // 125000.
        lowest.findViewById<EditText>(R.id.ballpark_edittext).setText("100")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        ballpark.view<View>(R.id.sendEstimateButton).performClick()
        // The claimed dialog appearing shows the send went through.
        main.find<QuoteClaimedDialogFragment>()
        // The screen behind the dialog keeps the claim while the app syncs on.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        // After about two seconds of looper and wall time, the button still offers Send Quote and
        // the status text still shows.
        assertEquals("Send Quote", job.view<Button>(R.id.continueButton).text)
        assertTrue(job.view<View>(R.id.statusTextView).isShown)
        // The claim is stored as a quote row for job 102 in state claimed.
        val quote = JsonParser.parseString(server.rows("quotes")).asJsonArray.map { it.asJsonObject }.first { it["job_id"].asInt == 102 }
        assertEquals("claimed", quote["state"].asString)
        assertEquals(10000, quote["ballpark_min_cents"].asInt)
        assertEquals(125000, quote["ballpark_max_cents"].asInt)
    }

    @Test
    fun quotingAClaimedJobSendsTheAmountAndEta() {
        val main = signIn()
        // Tab 1 is the quoted list; the row must show both the service and the customer.
        val job = main.openFromJobs(1, "Renovation", "Jane")
        assertEquals("Send Quote", job.view<Button>(R.id.continueButton).text)
        job.view<View>(R.id.continueButton).performClick()
        val quote = main.find<QuoteJobFragment>()
        quote.view<EditText>(R.id.quoteEditText).setText("150.50")
        // Continue stays off with only an amount and turns on once notes are typed.
        assertFalse(quote.view<View>(R.id.continueButton).isEnabled)
        quote.view<EditText>(R.id.quoteNotesEditText).setText("Parts included")
        assertTrue(quote.view<View>(R.id.continueButton).isEnabled)
        quote.view<View>(R.id.continueButton).performClick()
        val eta = main.find<SelectJobEtaFragment>()
        // A new date is added on the calendar instead of picking one of the offered dates.
        val day = main.addDate(eta)
        pickTime(eta)
        main.find<QuoteSentDialogFragment>()
        val sent = row("quotes", 201)
        assertEquals("quoted", sent["state"].asString)
        // 150.50 is stored as 15050 cents.
        assertEquals(15050, sent["quoted_amount_cents"].asInt)
        assertEquals("Parts included", sent["notes"].asString)
        // The first morning slot of the chosen day.
        assertEquals(Date(day.time + hours(6)), sent.date("eta"))
    }

    @Test
    fun theQuoteCardShowsTheQuoteAndEditsIt() {
        val main = signIn()
        // Another quoted job, told apart by its customer.
        val job = main.openFromJobs(1, "Renovation", "Priya")
        // A quoted job has no hourly price.
        assertFalse(job.view<View>(R.id.serviceRateInitialLayout).isShown)
        job.view<View>(R.id.job_quote_card).performClick()
        val shown = main.find<ShowQuoteFragment>()
        waitFor("the quote") { shown.view<TextView>(R.id.quoteTextView).text.isNotEmpty() }
        // The stored amount is shown formatted, with a currency sign and thousands separator.
        assertEquals("$1,200.00", shown.view<TextView>(R.id.quoteTextView).text.toString())
        shown.view<View>(R.id.editQuoteButton).performClick()
        val quote = main.find<QuoteJobFragment>()
        // The shown amount comes back as the amount to edit; only the notes change.
        assertEquals("1,200.00", quote.view<EditText>(R.id.quoteEditText).text.toString())
        quote.view<EditText>(R.id.quoteNotesEditText).setText("Tiles and grout")
        quote.view<View>(R.id.continueButton).performClick()
        val eta = main.find<SelectJobEtaFragment>()
        pickFirstDate(eta)
        pickTime(eta)
        // The notes are waited for, since the save lands after the time is picked.
        waitFor("the new notes") { row("quotes", 202)["notes"].asString == "Tiles and grout" }
        // The unchanged 1,200.00 is saved again as 120000 cents.
        assertEquals(120000, row("quotes", 202)["quoted_amount_cents"].asInt)
    }

    @Test
    fun acceptingWithAnEtaTakesTheJob() {
        val main = signIn()
        // For this available job, continue goes straight to the ETA picker.
        val job = main.openFromJobs(0, "Replace the kitchen faucet")
        job.view<View>(R.id.continueButton).performClick()
        val eta = main.find<SelectJobEtaFragment>()
        pickFirstDate(eta)
        pickTime(eta)
        main.find<JobAcceptedDialogFragment>()
        val accepted = row("jobs", 114)
        assertEquals("accepted", accepted["state"].asString)
        // The job is now accepted and assigned to pro id 1.
        assertEquals(1, accepted["professional_id"].asInt)
        // The job asks for an evening: the first evening slot of the requested day.
        val requested = accepted.getAsJsonArray("date_requests")[0].asJsonObject.date("requested_for").startOfDay()
        // A request at 14:00, say, is taken back to that day's midnight, and the ETA must then be
        // 17:00.
        assertEquals(Date(requested.time + hours(17)), accepted.date("eta"))
    }

    @Test
    fun decliningWithAReasonDropsTheJob() {
        val main = signIn()
        val job = main.openFromJobs(0, "Mount a TV")
        job.view<View>(R.id.cancelButton).performClick()
        val decline = main.find<ShowDeclineJobDialogFragment>()
        val reasons = decline.view<RecyclerView>(R.id.recyclerView)
        val continueButton = decline.view<View>(R.id.continueButton)
        // Continue stays off until a reason is chosen.
        assertFalse(continueButton.isEnabled)
        // The server's reasons, then "Other", which needs its own text.
        reasons.row("Too far away").findViewById<RadioButton>(R.id.reasonRadioButton).performClick()
        assertTrue(continueButton.isEnabled)
        reasons.row(app.getString(R.string.other_reason)).findViewById<RadioButton>(R.id.reasonRadioButton).performClick()
        // Choosing Other turns continue off again until its own text is filled in.
        assertFalse(continueButton.isEnabled)
        // The user takes a moment to type: the dialog scrolls to the text field meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        decline.view<EditText>(R.id.otherEditText).setText("Booked solid")
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        // Declining closes the job screen.
        waitFor("the job to close") { !job.isAdded }
        // The pro's id joins the job's declined list.
        assertTrue(row("jobs", 101).getAsJsonArray("_declined_by").any { it.asInt == 1 })
        val declined = JsonParser.parseString(server.rows("declines")).asJsonArray.map { it.asJsonObject }.first { it["job_id"].asInt == 101 }
        assertEquals("Booked solid", declined["reasons"].asString)
        // Other is saved as its typed text, with a null reason id.
        assertTrue(declined["decline_reason_id"].isJsonNull)
    }

    @Test
    fun reschedulingPicksADateOnTheCalendar() {
        val main = signIn()
        // Tab 2 is the accepted list; the row must show the service, the customer and the status.
        val job = main.openFromJobs(2, "Handyman", "Jane", "Accepted")
        job.view<View>(R.id.rescheduleButton).performClick()
        val reschedule = main.find<RescheduleDialogFragment>()
        // The first page's reason buttons are filled in after the dialog opens; until then
        // findViewById can return null, hence the safe call.
        waitFor("the reasons") { reschedule.requireView().findViewById<View>(R.id.rescheduleButton0)?.isShown == true }
        reschedule.requireView().findViewById<View>(R.id.rescheduleButton0).performClick()
        val pager = reschedule.view<ViewPager>(R.id.rescheduleViewpager)
        // Choosing a reason moves the pager to its second page.
        waitFor("the next page") { pager.currentItem == 1 }
        // The second page's view is taken as the pager's second child, and its button leads to the
        // ETA picker.
        pager.getChildAt(1).findViewById<View>(R.id.rescheduleButton2).performClick()
        val eta = main.find<SelectJobEtaFragment>()
        val day = main.addDate(eta)
        pickTime(eta)
        main.find<JobAcceptedDialogFragment>()
        val rescheduled = row("jobs", 103)
        // The new ETA is 6:00 on the added day, the first morning slot.
        assertEquals(Date(day.time + hours(6)), rescheduled.date("eta"))
        // The first reason's text, in lower case, is saved as the reschedule reason.
        assertEquals(app.getString(R.string.reschedule_job_popup1_reason1).lowercase(), rescheduled["_reschedule_reason"].asString)
        // The screen turns while the dialog shows: it keeps its rescheduled texts, and continue only closes it.
        val turned = main.turned()
        val done = turned.dialog<JobAcceptedDialogFragment>()
        assertEquals(app.getString(R.string.reschedule_success_popup_title), done.view<TextView>(R.id.jobAcceptedDialogTitle).text.toString())
        done.view<View>(R.id.continueButton).performClick()
        waitFor("the dialog to close") { !done.isAdded }
        // Continue closes the dialog without opening the chat.
        assertTrue(turned.supportFragmentManager.findAll().none { it is ShowChatMessagesFragment })
    }

    @Test
    fun reschedulingLaterAsksTheCustomerInTheChat() {
        val main = signIn()
        // The ETA is read first so it can be shown unchanged afterwards.
        val before = row("jobs", 103)["eta"]
        val job = main.openFromJobs(2, "Handyman", "Jane", "Accepted")
        job.view<View>(R.id.rescheduleButton).performClick()
        val reschedule = main.find<RescheduleDialogFragment>()
        waitFor("the reasons") { reschedule.requireView().findViewById<View>(R.id.rescheduleButton1)?.isShown == true }
        // The second reason, then the third button on page two, leads to the chat instead of the
        // calendar.
        reschedule.requireView().findViewById<View>(R.id.rescheduleButton1).performClick()
        val pager = reschedule.view<ViewPager>(R.id.rescheduleViewpager)
        waitFor("the next page") { pager.currentItem == 1 }
        pager.getChildAt(1).findViewById<View>(R.id.rescheduleButton3).performClick()
        val chat = main.find<ShowChatMessagesFragment>()
        // The chat opened is the channel between this pro and user 11, looked up by both uids.
        assertEquals(server.channelId(row("professionals", 1)["uid"].asString, row("users", 11)["uid"].asString), chat.channelID)
        // The expected message is the app's string filled with the customer's name and the
        // lower-cased second reason, and the chat list must show a row with it.
        val asked = app.getString(R.string.reschedule_automated_chat_msg, "Jane", app.getString(R.string.reschedule_job_popup1_reason2).lowercase())
        chat.view<RecyclerView>(R.id.recyclerView).row(asked)
        // Asking in the chat leaves the job's ETA as it was.
        assertEquals(before, row("jobs", 103)["eta"])
    }

    @Test
    fun cancellingAnAcceptedJobEmailsTheAdmin() {
        val main = signIn()
        val job = main.openFromJobs(2, "Handyman", "Jane", "Accepted")
        job.view<View>(R.id.cancelButton).performClick()
        val cancel = main.find<CancelJobDialogFragment>()
        cancel.view<EditText>(R.id.cancelEditText).setText("Customer asked")
        cancel.view<View>(R.id.submitButton).performClick()
        // Submitting starts a SENDTO email intent addressed to the admin.
        val email = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertTrue(job.constants.emailUserAdmin.isNotBlank())
        assertArrayEquals(arrayOf(job.constants.emailUserAdmin), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val body = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must name the job by its slug and carry the typed reason; the body itself is
        // the failure message.
        assertTrue(body, body.contains(row("jobs", 103)["slug"].asString) && body.contains("Customer asked"))
        // Only the admin cancels: the job itself stays accepted.
        assertEquals("accepted", row("jobs", 103)["state"].asString)
    }

    @Test
    fun departingThenStartingMovesTheJobOn() {
        val main = signIn()
        val job = main.openFromJobs(2, "Handyman", "Jane", "Accepted")
        // An accepted job starts at On My Way; each tap moves it one state on, and the button's
        // label follows.
        assertEquals("On My Way", job.view<Button>(R.id.continueButton).text)
        job.view<Button>(R.id.continueButton).performClick()
        // The en route label comes from the app's strings; the server row must then read en_route.
        waitFor("en route") { job.view<Button>(R.id.continueButton).text == app.getString(R.string.job_enroute_continue_button) }
        assertEquals("en_route", row("jobs", 103)["state"].asString)
        job.view<Button>(R.id.continueButton).performClick()
        waitFor("in progress") { job.view<Button>(R.id.continueButton).text == "Invoice Job" }
        assertEquals("in_progress", row("jobs", 103)["state"].asString)
    }

    @Test
    fun finishedJobsOfferNoCancelOrReschedule() {
        val main = signIn()
        // Awaiting payment and completed jobs hide cancel and reschedule and offer the invoice or
        // the receipt instead.
        main.openFromJobs(2, "Awaiting payment", "John").run {
            assertEquals(View.GONE, view<View>(R.id.cancelButton).visibility)
            assertEquals(View.GONE, view<View>(R.id.rescheduleButton).visibility)
            assertEquals("View Invoice", view<Button>(R.id.continueButton).text)
        }
        // Back returns to the Jobs screen before the next job is opened.
        main.onBackPressed()
        main.openFromJobs(3, "Completed", "Priya").run {
            assertEquals(View.GONE, view<View>(R.id.cancelButton).visibility)
            assertEquals(View.GONE, view<View>(R.id.rescheduleButton).visibility)
            assertEquals("View Receipt", view<Button>(R.id.continueButton).text)
        }
        main.onBackPressed()
        // A cancelled job offers no action at all.
        main.openFromJobs(3, "Cancelled", "Priya").run {
            // The whole button row is gone, not only cancel and reschedule.
            assertEquals(View.GONE, view<View>(R.id.jobcontrol_buttons).visibility)
        }
    }

    @Test
    fun etaSlotsCoverEachPeriodAndSkipTodaysPastHours() {
        // The presenter is made with null and used only for make, so no screen is involved.
        val presenter = SelectJobEtaPresenter(null)
        // The hour of day of each slot make offers, or null when make returns nothing for the
        // period.
        fun hoursOf(period: TimePeriod, day: Date) = presenter.make(period, 2, day)?.times?.map {
            Calendar.getInstance().apply { time = it.dateTime }.get(Calendar.HOUR_OF_DAY)
        }
        // Tomorrow at midnight, so no slot can lie in the past.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time.startOfDay()
        // Whole periods: morning 6 to 11, afternoon 12 to 16 and evening 17 to 23, one slot per
        // hour.
        assertEquals((6..11).toList(), hoursOf(TimePeriod.Morning, tomorrow))
        assertEquals((12..16).toList(), hoursOf(TimePeriod.Afternoon, tomorrow))
        assertEquals((17..23).toList(), hoursOf(TimePeriod.Evening, tomorrow))
        // Afternoon slots start at 12, so index 2 is the 14:00 slot, labelled 2 PM - 4 PM.
        assertEquals("2 PM - 4 PM", presenter.make(TimePeriod.Afternoon, 2, tomorrow)!!.times[2].time)
        // Today only the hours still ahead are offered, and a period that is over is left out.
        val now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val today = Date().startOfDay()
        // Every slot offered today across all periods, with a null period counting as none.
        val offered = TimePeriod.values().flatMap { hoursOf(it, today) ?: listOf() }
        // At 14:00, for example, no slot before 14 may be offered and every hour from 15 to 23
        // must be; before 6 the required range starts at 6.
        assertTrue("$offered at $now", offered.all { it >= now })
        assertTrue("$offered at $now", offered.containsAll((maxOf(now + 1, 6)..23).toList()))
        // make must return null for the evening from hour 23 on and for the afternoon from hour 16
        // on.
        if (now >= 23) assertNull(presenter.make(TimePeriod.Evening, 2, today))
        if (now >= 16) assertNull(presenter.make(TimePeriod.Afternoon, 2, today))
    }
}
