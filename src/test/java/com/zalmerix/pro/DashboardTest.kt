/*
 * Robolectric tests cover the pro's dashboard: profile card, upcoming jobs, stats and its popups,
 * revenue, the preferred-pro offer and the onboarding redirect. Most tests sign in and act on
 * fragments inside MainActivity. Several first restart the server replacement on an edited copy of
 * the seed data, so serve or the manual restart must come before signIn. Dates in the edits are
 * computed from today, to line up with the data's relative "now" values. The last three tests
 * build ProfileCardView, ShowWeeklyPickerAdapter and ShowAllFeesDialogPopup directly, with
 * hand-made models, to check their naming, badge and rate rules.
 */
package com.zalmerix.pro

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.zalmerix.pro.scenes.jobs.JobsFragment
import com.zalmerix.pro.scenes.main.PreferredProDialogFragment
import com.zalmerix.pro.scenes.showDashboard.DashboardFragment
import com.zalmerix.pro.scenes.showDashboard.controls.ProfileCardView
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import com.zalmerix.pro.scenes.showProPage.ProPageWebView
import com.zalmerix.pro.scenes.showRevenue.RevenueFragment
import com.zalmerix.pro.scenes.showStat.ShowAllFeesDialogPopup
import com.zalmerix.pro.scenes.showStat.ShowHowRankingsWorkFragment
import com.zalmerix.pro.scenes.showStat.ShowHowToAvoidComplaintsFragment
import com.zalmerix.pro.scenes.showStat.ShowHowToEarnBoostersFragment
import com.zalmerix.pro.scenes.showStat.ShowIntroProRankings
import com.zalmerix.pro.scenes.showStat.ShowStatFragment
import com.zalmerix.pro.scenes.showUpcoming.UpcomingFragment
import com.zalmerix.pro.scenes.showUpcoming.controls.UpcomingJobsAdapter
import com.zalmerix.pro.scenes.showWeeklyPicker.ShowWeeklyPickerAdapter
import com.zalmerix.pro.scenes.showWeeklyPicker.ShowWeeklyPickerFragment
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import com.zalmerix.pro.scenes.statsPopupDialog.StatsPopupDialogFragment
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeekPickerViewModel
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeeklyReportTierType
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.OnBoardStatusFragment
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels
import java.io.File
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.Server

class DashboardTest : AppTest() {
    /**
     * isShown requires the tab bar and every ancestor to be visible, so full-screen pages that
     * hide the bar make this false.
     */
    private val com.zalmerix.pro.scenes.main.MainActivity.tabsShown get() = findViewById<View>(R.id.tabsView).isShown

    /**
     * Returns the itemView bound at an adapter position, not at a child index.
     */
    private fun RecyclerView.row(position: Int): View {
        waitFor("row $position") {
            // Scrolls again on every poll until the recycler view has laid out a holder for that
            // position.
            scrollToPosition(position)
            findViewHolderForAdapterPosition(position) != null
        }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Looks up dialogs that a fragment shows with its child fragment manager.
     */
    private inline fun <reified T : Fragment> Fragment.dialog(tag: String): T = childFragmentManager.dialog(tag)

    private inline fun <reified T : Fragment> FragmentManager.dialog(tag: String): T {
        // The as? cast keeps the wait going while the tag is missing, held by another type, or its
        // view is not yet created.
        waitFor(tag) { (findFragmentByTag(tag) as? T)?.view != null }
        return findFragmentByTag(tag) as T
    }

    /** Starts the server replacement again on this data, written to target/. */
    private fun serve(name: String, data: String) {
        // The port is kept so that the base URL the app already uses still reaches the restarted
        // server.
        val port = server.port()
        server.stop()
        // writeText replaces any earlier target/<name>.json, and the server reads that path; this
        // has to happen before signIn for the app to load the edited data.
        server = Server.start(port, File("target/$name.json").apply { writeText(data) }.path)
    }

    @Test
    fun homeShowsTheProAndOpensAndSharesTheProPage() {
        val main = signIn()
        val card = main.find<DashboardFragment>().view<ProfileCardView>(R.id.profileCardView)
        // The card shows the pro's name once the profile has loaded.
        waitFor("the profile") { card.findViewById<TextView>(R.id.professionalTextView).text == "Alex Martin" }
        // Tapping the photo opens the pro page in a web view.
        card.findViewById<View>(R.id.professionalImageView).performClick()
        val page = main.find<ProPageWebView>()
        // The page loads with query flags that hide the site's navigation and booking button.
        assertEquals(server.baseUrl() + "/pro/alex-martin?hide_nav=true&hide_book_now=true", shadowOf(page.view<WebView>(R.id.proPageWebView)).lastLoadedUrl)
        // The pro page is full screen, so the tab bar is hidden.
        assertFalse(main.tabsShown)
        shadowOf(main).clickMenuItem(R.id.action_share_profile)
        // Drains every started activity and keeps the last, the share chooser; last() fails if
        // none was started.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.last()
        // The shared text is inside the intent the chooser wraps, under EXTRA_INTENT.
        assertEquals("Book Alex Martin for your next job: ${server.baseUrl()}/pro/alex-martin",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Back returns to the dashboard, which brings the tab bar back.
        main.onBackPressed()
        main.find<DashboardFragment>()
        assertTrue(main.tabsShown)
    }

    @Test
    fun upcomingListsTodayAndAvailableJobsAndLeadsToTheJobsTab() {
        val main = signIn()
        val list = main.find<UpcomingFragment>().view<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as UpcomingJobsAdapter
        // Counts the adapter items of one view type across the whole list, laid out or not.
        fun rows(type: Int) = (0 until adapter.itemCount).count { adapter.getItemViewType(it) == type }
        // 107 was due yesterday and is still open; 104 and 105 are today's; the requested jobs are on offer.
        waitFor("the jobs") { adapter.getItemViewType(0) == adapter.UNRESOLVED_VIEW_TYPE && rows(adapter.ACTIVE_VIEW_TYPE) == 2 && rows(adapter.AVAILABLE_VIEW_TYPE) > 0 }
        // Remembered so the job added below must raise the count by exactly one.
        val available = rows(adapter.AVAILABLE_VIEW_TYPE)
        // A job requested on the server while the list is open must show up as one more available
        // row.
        server.requestJob(11, 1, "Patch a wall")
        waitFor("the new job") { rows(adapter.AVAILABLE_VIEW_TYPE) == available + 1 }
        // Row 0 is the unresolved job card, as the wait above checked.
        list.row(0).findViewById<View>(R.id.unresolvedCardView).performClick()
        // Tapping it switches the main tabs to position 1, the jobs tab.
        assertEquals(1, main.findViewById<TabLayout>(R.id.mainTabLayout).selectedTabPosition)
        // single() also asserts that only one JobsFragment exists.
        val jobs = main.supportFragmentManager.findAll().filterIsInstance<JobsFragment>().single()
        assertTrue(jobs.isVisible)
        // The jobs tab opens on its inner tab 2.
        assertEquals(2, jobs.view<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }

    @Test
    fun anActiveJobWithoutItsOwnEtaIsListedAtItsQuotesTime() {
        // Drops the own eta of the job created three days ago and puts an accepted quote 204 for
        // job 104 with an eta of now first in the quotes array. Job 104 must then still count
        // among today's two active jobs through its quote's time. The replaces match exact text,
        // so a reformatted data file would leave the data unchanged.
        serve("upcoming", File(dataFile).readText().replace("\"eta\": \"now+1h\", \"created_at\": \"now-3d\"", "\"created_at\": \"now-3d\"")
            .replace("\"quotes\": [", "\"quotes\": [\n    {\"id\": 204, \"state\": \"accepted\", \"job_id\": 104, \"professional_id\": 1, \"quoted_amount_cents\": 30000, \"eta\": \"now\", \"created_at\": \"now-3d\", \"quoted_at\": \"now-3d\", \"accepted_at\": \"now-3d\"},"))
        // The adapter is read right after signIn on the restarted server.
        val adapter = signIn().find<UpcomingFragment>().view<RecyclerView>(R.id.recyclerView).adapter as UpcomingJobsAdapter
        // Two active rows means job 104 is still listed even without its own eta.
        waitFor("today's jobs") { (0 until adapter.itemCount).count { adapter.getItemViewType(it) == adapter.ACTIVE_VIEW_TYPE } == 2 }
    }

    @Test
    fun statsShowTheRankingWeeksAndFees() {
        // The first report is of the week from this Sunday to the Saturday after: 111 is rated on that
        // Sunday, 106 the day before it, and 112 is cancelled the day after the Saturday.
        val sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY)).minusDays(9)
        // Here sunday is the Tuesday on or before today minus nine days, the Sunday starting the
        // last ranked week. If today is a Thursday, the Tuesday is two days back and sunday eleven
        // days back, and its Saturday is sunday plus 6. Each placeholder is swapped for a noon UTC
        // time: now-10d for that Sunday, now-3d for the day before, and an updated_at ending its
        // record for sunday plus 7.
        serve("stats", File(dataFile).readText().replace("\"finished_at\": \"now-10d\"", "\"finished_at\": \"${sunday}T12:00:00.000Z\"")
            .replace("\"finished_at\": \"now-3d\"", "\"finished_at\": \"${sunday.minusDays(1)}T12:00:00.000Z\"")
            .replace("\"updated_at\": \"now-5d\"}", "\"updated_at\": \"${sunday.plusDays(7)}T12:00:00.000Z\"}"))
        val main = signIn()
        // Dashboard inner tab 2 holds the stats.
        main.find<DashboardFragment>().view<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val stats = main.find<ShowStatFragment>()
        val ratings = stats.view<TextView>(R.id.ratings_30)
        // Both of the pro's ratings are thumbs-up.
        waitFor("the report") { ratings.text.toString() == " /2" }
        // The total rating count's denominator, as the report for the chosen week shows it.
        assertEquals("/1", stats.view<TextView>(R.id.totalRatingCountDenom).text.toString())
        // The complaints card shows none for this pro.
        assertEquals("0", stats.view<TextView>(R.id.dashboard_complaints_card_value).text.toString())
        // Under 30 ratings the booster progress sits below the coach message's placeholder.
        val boosterProgress = stats.view<View>(R.id.dashboard_boosters_card_progress_constraint_layout)
        // Checked through the constraint the layout sets, not through positions.
        assertEquals(R.id.dashboard_boosters_card_coach_message_placeholder, (boosterProgress.layoutParams as ConstraintLayout.LayoutParams).topToBottom)
        val picker = stats.view<Button>(R.id.weekly_report_week_picker)
        // The week picker opens as a dialog of the stats fragment.
        picker.performClick()
        val weeks = stats.dialog<ShowWeeklyPickerFragment>("ShowWeeklyPickerFragment")
        val list = weeks.view<RecyclerView>(R.id.dateRecyclerView)
        // The picker lists five weeks.
        assertEquals(5, list.adapter!!.itemCount)
        // Remembered to prove that choosing another week changes the label.
        val thisWeek = picker.text.toString()
        // Picks the third week, which is a different week from the one shown first.
        list.row(2).performClick()
        // Either state means the picker is closing after the pick.
        waitFor("the week") { weeks.isRemoving || !weeks.isAdded }
        // The picker button takes the picked row's name, and the report title follows it.
        assertEquals(list.row(2).findViewById<TextView>(R.id.nameTextView).text, picker.text)
        assertEquals(picker.text, stats.view<TextView>(R.id.weekly_report_title).text)
        assertFalse(thisWeek == picker.text.toString())
        stats.view<View>(R.id.dashboard_jiffy_fees_card_info_btn).performClick()
        // The fees info button opens a popup of the rates for each tier.
        val fees = stats.dialog<ShowAllFeesDialogPopup>("ShowAllFeesDialogPopup")
        // The platinum quoted rate and the bronze regular rate come from the seed data's fee
        // tiers.
        assertEquals("8%", fees.view<TextView>(R.id.allFeesByRankingPlatinumQuotedRate).text)
        assertEquals("20%", fees.view<TextView>(R.id.allFeesByRankingBronzeRegularRate).text)
        fees.dismiss()
        stats.view<View>(R.id.dashboard_boosters_card_info_btn).performClick()
        // The boosters explainer is a full-screen page, so it hides the tab bar.
        val boosters = main.find<ShowHowToEarnBoostersFragment>()
        assertFalse(main.tabsShown)
        // Its close button removes it and brings the tabs back.
        boosters.view<View>(R.id.closeButton).performClick()
        waitFor("the stats") { !boosters.isAdded }
        assertTrue(main.tabsShown)
        stats.view<View>(R.id.dashboard_complaints_card_info_btn).performClick()
        val complaints = main.find<ShowHowToAvoidComplaintsFragment>()
        // The complaints explainer is left with back rather than a button.
        main.onBackPressed()
        waitFor("the stats") { !complaints.isAdded }
        assertTrue(main.tabsShown)
        stats.view<View>(R.id.dashboard_rating_feedback_info_btn).performClick()
        // Only checks that the feedback info button opens this popup with a view.
        stats.dialog<StatsPopupDialogFragment>("StatsPopupDialogFragment")
    }

    @Test
    fun theWeekPickerStillPicksAfterTheScreenTurns() {
        val main = signIn()
        main.find<DashboardFragment>().view<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        main.find<ShowStatFragment>().view<Button>(R.id.weekly_report_week_picker).performClick()
        // The picker must be showing before the screen turns.
        main.dialog<ShowWeeklyPickerFragment>()
        // turned() returns the recreated activity, and the picker is looked up again there.
        val turned = main.turned()
        val list = turned.dialog<ShowWeeklyPickerFragment>().view<RecyclerView>(R.id.dateRecyclerView)
        // The restored picker still lists all five weeks.
        assertEquals(5, list.adapter!!.itemCount)
        list.row(2).performClick()
        // single() fails if the turn left two stats fragments.
        val picker = turned.supportFragmentManager.findAll().filterIsInstance<ShowStatFragment>().single().view<Button>(R.id.weekly_report_week_picker)
        // The pick must reach the stats fragment of the new activity, so the picker's link to it
        // has to survive recreation.
        waitFor("the week picked") { picker.text == list.row(2).findViewById<TextView>(R.id.nameTextView).text }
    }

    @Test
    fun rankingIntroIsMarkedSeenAndLeadsToHowRankingsWork() {
        // A pro who hasn't seen the introduction yet.
        val port = server.port()
        // Stopped so the same port can serve the edited data.
        server.stop()
        // A temp file, removed when the JVM exits, holds the edited copy.
        val data = File.createTempFile("data", ".json").apply { deleteOnExit() }
        // Renaming the key drops the stored user action, so the app treats the introduction as
        // unseen.
        data.writeText(File("stubs/server/data.json").readText().replace("\"pro_ranking_introduction_seen\"", "\"other\""))
        // The same port keeps the app's base URL valid.
        server = Server.start(port, data.path)
        val main = signIn()
        main.find<DashboardFragment>().view<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val stats = main.find<ShowStatFragment>()
        // On an unseen introduction, opening the stats shows this dialog without any tap.
        val intro = stats.dialog<ShowIntroProRankings>("ShowIntroProRankings")
        // Showing the introduction stores the seen action on the server.
        waitFor("the seen action") { server.rows("user_actions").contains("pro_ranking_introduction_seen") }
        // The dialog's learn-more entry opens the full page on how rankings work.
        intro.view<View>(R.id.learn_more_layout).performClick()
        main.find<ShowHowRankingsWorkFragment>()
    }

    @Test
    fun revenueAddsUpTheCompletedJobsReceipts() {
        // 16 more jobs like 111 ($57.00 each), finished before the others: more than the server's page of 15.
        val data = JsonParser.parseString(File(dataFile).readText()).asJsonObject
        val jobs = data.getAsJsonArray("jobs")
        // single() also asserts job 111 exists once, so each copy has one template.
        val mirror = jobs.map { it.asJsonObject }.single { it["id"].asInt == 111 }
        (201..216).forEach { id -> jobs.add(mirror.deepCopy().apply { addProperty("id", id); addProperty("slug", "mirror-$id"); addProperty("finished_at", "now-20d") }) }
        // The copies get ids 201 to 216, their own slugs and an older finished_at, and the server
        // is restarted on this data before signIn.
        serve("revenue", data.toString())
        val main = signIn()
        // Dashboard inner tab 1 holds the revenue.
        main.find<DashboardFragment>().view<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val revenue = main.find<RevenueFragment>()
        // The total is empty until every page of jobs has been summed.
        waitFor("the revenue") { revenue.view<TextView>(R.id.revenueTotalTextView).text.isNotEmpty() }
        // 16 copies at $57.00 give $912.00, and the two other completed jobs give the remaining
        // $213.75. A total that stopped at the server's first page of 15 jobs would come out
        // lower.
        assertEquals("$1,125.75", revenue.view<TextView>(R.id.revenueTotalTextView).text.toString())
        // 16 copies plus the two completed jobs already in the data make 18.
        assertEquals("18 completed jobs", revenue.view<TextView>(R.id.revenueJobsTextView).text.toString())
    }

    @Test
    fun preferredProOfferOpensTheJob() {
        val main = signIn()
        // The offer appears in the activity's own fragment manager right after signIn, with no
        // tap.
        val offer = main.supportFragmentManager.dialog<PreferredProDialogFragment>("PreferredProDialogFragment")
        assertEquals("Priya asked for you for a Plumbing job", offer.view<TextView>(R.id.preferredProTitle).text.toString())
        offer.view<View>(R.id.preferredProSeeJobDetails).performClick()
        // Polls for a resumed job page of job 114, the job the offer is about.
        waitFor("the job") { main.supportFragmentManager.findAll().any { it is ShowJobFragment && it.isResumed && it.jobID == 114 } }
        // The job opens under the jobs tab.
        assertEquals(1, main.findViewById<TabLayout>(R.id.mainTabLayout).selectedTabPosition)
    }

    @Test
    fun anUnapprovedCompanyIsSentToOnboarding() {
        // A different seeded account, one whose company is not approved.
        val main = signIn("newpro@example.com")
        // The landing passes straight on: this pro has a company, so to its onboarding status.
        waitFor("the onboarding status") { main.supportFragmentManager.findAll().any { it is OnBoardStatusFragment && it.isResumed } }
        // The activity keeps the pro marked as unapproved, and the main tabs stay hidden.
        assertFalse(main.isApproved)
        assertFalse(main.tabsShown)
    }

    @Test
    fun theCardShowsTheRankFromThirtyRatingsForTheLastFullWeek() {
        // Built with no activity, so bindRank is tested alone.
        val card = ProfileCardView(app)
        // Checks only the view's own visibility, not its parents'.
        fun shown(id: Int) = card.findViewById<View>(id).visibility == View.VISIBLE
        // Only the lifetime count and the tier change between calls.
        fun rank(count: Int, tier: String?) = DashboardModels.ProfileViewModel("Alex Martin", uid = "pro-alex-0001", slug = "alex-martin", lifeTimeTotalCount = count, tier = tier)
        // At 29 ratings the card shows the empty placeholder instead of a rank.
        card.bindRank(rank(29, "gold"))
        assertTrue(shown(R.id.profile_level_text_empty) && !shown(R.id.profile_level_text) && !shown(R.id.pro_level_img))
        // At 30 ratings the tier text and image show.
        card.bindRank(rank(30, "gold"))
        assertTrue(!shown(R.id.profile_level_text_empty) && shown(R.id.profile_level_text) && shown(R.id.pro_level_img))
        // The tier name is shown with a capital letter.
        assertEquals("Gold", card.findViewById<TextView>(R.id.profile_level_text).text)
        // The weekly ranking runs Sunday to Saturday and comes out the Tuesday after.
        val start = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY)).minusDays(9)
        // Six days after the Sunday, the Saturday that ends the ranked week.
        val end = start.plusDays(6)
        // The end shows its month only when the week crosses months, so a week from the 29th to
        // the 4th names both months.
        val range = DateTimeFormatter.ofPattern("MMM d", Locale.US).format(start) + " - " +
            DateTimeFormatter.ofPattern(if (start.month == end.month) "d" else "MMM d", Locale.US).format(end)
        assertEquals(range, card.findViewById<TextView>(R.id.pro_level_date_text).text)
        // Tier matching is case-sensitive: "gold" shows a rank while "Gold" falls back to the
        // placeholder.
        card.bindRank(rank(30, "Gold"))
        assertTrue(shown(R.id.profile_level_text_empty) && !shown(R.id.profile_level_text))
        // A null model also shows the placeholder.
        card.bindRank(null)
        assertTrue(shown(R.id.profile_level_text_empty))
    }

    @Test
    fun theWeekPickerNamesTheWeeksAndBadgesOnlyRankedOnes() {
        // parse can return null, hence the !!; US locale keeps the parse independent of the
        // machine's locale.
        fun day(text: String) = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text)!!
        // With fixed dates, "This week" and "Last week" can only come from the first two
        // positions, not from today's date. The last two weeks use only dates and default the
        // rest; one crosses from January into February.
        val weeks = arrayListOf(
            WeekPickerViewModel(day("2026-03-01"), day("2026-03-07"), 30, true, WeeklyReportTierType.Gold),
            WeekPickerViewModel(day("2026-02-22"), day("2026-02-28"), 29, false, WeeklyReportTierType.Gold),
            WeekPickerViewModel(day("2026-02-15"), day("2026-02-21"), 40, false, WeeklyReportTierType.Platinum),
            WeekPickerViewModel(day("2026-01-25"), day("2026-01-31")),
            WeekPickerViewModel(day("2026-01-29"), day("2026-02-04")))
        var picked: List<WeekPickerViewModel>? = null
        // Records the weeks the adapter reports after a pick.
        val delegate = object : ShowWeeklyPickerDelegate {
            override fun showWeekSelected(viewModel: ArrayList<WeekPickerViewModel>) { picked = viewModel }
            override fun trackDateSelected(dateString: String) {}
        }
        // Only a weak reference reaches the adapter, so delegate must stay strongly held here.
        val adapter = ShowWeeklyPickerAdapter(weeks, WeakReference(delegate))
        // Creates and binds a holder for each position under a plain FrameLayout, with no recycler
        // view involved.
        val rows = weeks.indices.map { position ->
            adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, position) }.view
        }
        // Later weeks are named by date range, with the end month only when it differs from the
        // start.
        assertEquals(listOf("This week", "Last week", "Feb 15 - 21", "Jan 25 - 31", "Jan 29 - Feb 4"), rows.map { it.findViewById<TextView>(R.id.nameTextView).text })
        fun badges(row: View) = listOf(R.id.weekly_report_picker_tier_platinum, R.id.weekly_report_picker_tier_gold, R.id.weekly_report_picker_tier_silver,
            R.id.weekly_report_picker_tier_bronze).filter { row.findViewById<View>(it).visibility == View.VISIBLE }
        // A badge needs at least 30 ratings: the first week (30, Gold) shows gold, the second (29,
        // Gold) none, and the third (40, Platinum) platinum. The third week shows its badge even
        // with false as its fourth argument.
        assertEquals(listOf(listOf(R.id.weekly_report_picker_tier_gold), listOf(), listOf(R.id.weekly_report_picker_tier_platinum)), rows.take(3).map { badges(it) })
        // Clicks the third week.
        rows[2].performClick()
        // The adapter holds its delegate weakly, as the picker screen does; keep it alive through the click.
        Reference.reachabilityFence(delegate)
        // After the pick, only the third week counts as selected, whatever flags the weeks were
        // built with.
        assertEquals(listOf(false, false, true, false, false), picked!!.map { it.reportSelected })
    }

    @Test
    fun allFeesShowEachTiersRatesAndMarkTheProsRankFromThirtyRatings() {
        // A bare FragmentActivity hosts the popups, with no dashboard around them.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Fields are set before show(), so they are in place when the popup builds its view.
        fun show(ratings: Int, type: ShowAllFeesDialogPopup.FeeTypeEnum) = ShowAllFeesDialogPopup().apply {
            numberOfRatings = ratings
            weeklyReportTierType = WeeklyReportTierType.Gold
            feeType = type
            tieredRateFees.addAll(listOf(TieredRateFeesItem(name = "platinum", rank = 1, regularRate = 0.12, quotedRate = 0.08),
                TieredRateFeesItem(name = "gold", rank = 2, regularRate = 0.15, quotedRate = 0.125)))
            // Each popup gets its own tag, so the two popups can be shown at once.
            show(activity.supportFragmentManager, "fees$ratings")
        }.also { popup -> waitFor { popup.view != null } }
        // 30 ratings and the quote fee type.
        val ranked = show(30, ShowAllFeesDialogPopup.FeeTypeEnum.Quote)
        // The gold quoted rate is 0.125, which shows rounded up to 13%.
        assertEquals("13%", ranked.view<TextView>(R.id.allFeesByRankingGoldQuotedRate).text)
        // Under the quote fee type, the regular-rate column is hidden.
        assertEquals(View.GONE, ranked.view<View>(R.id.allFeesByRankingGoldRegularRate).visibility)
        // A tier's row counts as marked when its background is a ColorDrawable in very_light_blue.
        fun marked(popup: Fragment, id: Int) = (popup.view<View>(id).background as? ColorDrawable)?.color == ContextCompat.getColor(app, R.color.very_light_blue)
        // At 30 ratings, only the pro's Gold row is marked.
        assertTrue(marked(ranked, R.id.allFeesByRankingGoldRateLinearLayout) && !marked(ranked, R.id.allFeesByRankingPlatinumRateLinearLayout))
        // 29 ratings and the regular fee type.
        val unranked = show(29, ShowAllFeesDialogPopup.FeeTypeEnum.Regular)
        // The platinum regular rate of 0.12 shows as 12%, and the quoted column is hidden.
        assertEquals("12%", unranked.view<TextView>(R.id.allFeesByRankingPlatinumRegularRate).text)
        assertEquals(View.GONE, unranked.view<View>(R.id.allFeesByRankingPlatinumQuotedRate).visibility)
        // Below 30 ratings the Gold row is not marked, even though the tier is still Gold.
        assertFalse(marked(unranked, R.id.allFeesByRankingGoldRateLinearLayout))
    }
}
