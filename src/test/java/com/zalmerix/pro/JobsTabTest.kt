package com.zalmerix.pro

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.zalmerix.pro.common.app.NotificationMessageService
import com.zalmerix.pro.common.controls.SearchAnimationToolbar
import com.zalmerix.pro.scenes.jobs.JobsFragment
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsFragment
import com.zalmerix.pro.scenes.listAvailableJobs.ListAvailableJobsFragment
import com.zalmerix.pro.scenes.listCompletedJobs.EndlessOnScrollListener
import com.zalmerix.pro.scenes.listCompletedJobs.ListCompletedJobsFragment
import com.zalmerix.pro.scenes.listCompletedJobs.OnLoadMoreListener
import com.zalmerix.pro.scenes.listHiddenJobs.ListHiddenJobsFragment
import com.zalmerix.pro.scenes.listQuotedJobs.ListQuotedJobsFragment
import com.zalmerix.pro.scenes.showDeclineJob.ShowDeclineJobDialogFragment
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The Jobs tab: available jobs on the list and the map, the tabs, search, and the quoted,
 * accepted, completed and hidden lists, against the server replacement.
 */
class JobsTabTest : AppTest() {

    private fun jobsTab(): JobsFragment {
        val main = signIn()
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
        return main.find()
    }

    private inline fun <reified T : Fragment> JobsFragment.page(tab: Int): T {
        view<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        return requireActivity().find()
    }

    /** The texts a row shows, each row of the list bound on its own (a RecyclerView lays out only visible rows). */
    private fun rows(list: RecyclerView): List<String> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            texts(holder.itemView).joinToString(" ")
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> listOf()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    private fun jobs() = JsonParser.parseString(server.rows("jobs")).asJsonArray.map { it.asJsonObject }

    private fun job(id: Int) = jobs().single { it["id"].asInt == id }

    @Test
    fun availableJobsShowOnTheListAndTheMapAndOneIsDeclined() {
        val available = jobsTab().page<ListAvailableJobsFragment>(0)
        val list = available.view<RecyclerView>(R.id.listRecyclerView)
        val number = available.view<TextView>(R.id.numberJobsTextView)
        waitFor("available jobs") { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("3 of 3 jobs", number.text.toString())

        // The map: one marker per address, the two jobs at one address in one cluster.
        var map: GoogleMap? = null
        available.view<MapView>(R.id.mapView).getMapAsync { map = it }
        waitFor("map") { map != null }
        assertEquals(2, map!!.markers.size)
        val twoJobs = map!!.markers.single { it.position.latitude == 43.6445 }
        map!!.onMarkerClickListener.onMarkerClick(twoJobs)
        waitFor("the marker's jobs") { number.text.toString() == "2 of 3 jobs" }
        available.view<View>(R.id.resetButton).performClick()
        assertEquals("3 of 3 jobs", number.text.toString())
        val toggle = available.view<TextView>(R.id.listMapToggleView)
        toggle.performClick()
        assertEquals("Map", toggle.text.toString())

        // A customer's new request arrives through the live feed.
        server.requestJob(11, 1, "Hang a gallery wall")
        waitFor("the new job") { list.adapter!!.itemCount == 4 }
        assertTrue(rows(list)[0], rows(list)[0].contains("Hang a gallery wall"))

        // Decline it from the list, with a reason.
        list.scrollToPosition(0)
        waitFor("the row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.declineButton).performClick()
        // DialogFragment.show commits later, on the main looper.
        var dialog: ShowDeclineJobDialogFragment? = null
        waitFor("the decline dialog") {
            dialog = available.childFragmentManager.findFragmentByTag("ShowDeclineJobDialogFragment") as ShowDeclineJobDialogFragment?
            dialog?.view != null
        }
        val reasons = dialog!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("reasons") { (reasons.adapter?.itemCount ?: 0) > 0 }
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RadioButton>(R.id.reasonRadioButton).performClick()
        dialog!!.requireView().findViewById<View>(R.id.continueButton).performClick()
        waitFor("the job to leave the list") { list.adapter!!.itemCount == 3 }
        assertTrue(rows(list).none { it.contains("Hang a gallery wall") })
        assertEquals("[1]", jobs().single { it["description"].asString == "Hang a gallery wall" }["_declined_by"].toString())
    }

    @Test
    fun aDeclineBegunBeforeTheScreenTurnsIsSent() {
        val available = jobsTab().page<ListAvailableJobsFragment>(0)
        val list = available.view<RecyclerView>(R.id.listRecyclerView)
        waitFor("the rows") { list.findViewHolderForAdapterPosition(0) != null }
        val declines = jobs().count { it.has("_declined_by") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.declineButton).performClick()
        available.requireActivity().dialog<ShowDeclineJobDialogFragment>()
        val declined = available.requireActivity().turned().dialog<ShowDeclineJobDialogFragment>()
        val reasons = declined.view<RecyclerView>(R.id.recyclerView)
        waitFor("reasons") { reasons.findViewHolderForAdapterPosition(0) != null }
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RadioButton>(R.id.reasonRadioButton).performClick()
        declined.view<View>(R.id.continueButton).performClick()
        waitFor("the decline on the server") { jobs().count { it.has("_declined_by") } == declines + 1 }
    }

    @Test
    fun theTabsListQuotedAcceptedAndCompletedJobsAndSearchKeepsToTheTab() {
        val jobs = jobsTab()
        val tabs = jobs.view<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Available", "Quoted", "Accepted", "Completed", "Hidden"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Quoted: the quote claimed and the quote sent, not the hidden one.
        val quoted = jobs.page<ListQuotedJobsFragment>(1).view<RecyclerView>(R.id.recyclerView)
        waitFor("quoted jobs") { (quoted.adapter?.itemCount ?: 0) > 0 }
        val quotedRows = rows(quoted)
        assertEquals(3, quotedRows.size)
        assertTrue(quotedRows.any { it.contains("Quote claimed Jane Doe") })
        assertTrue(quotedRows.any { it.contains("Quoted Priya Patel") })

        // Accepted: by day of eta, earliest first, each day under its header.
        val accepted = jobs.page<ListAcceptedJobsFragment>(2).view<RecyclerView>(R.id.recyclerView)
        waitFor("accepted jobs") { (accepted.adapter?.itemCount ?: 0) > 0 }
        val acceptedRows = rows(accepted)
        val states = listOf("Awaiting payment John Smith", "In progress Jane Doe", "On the way John Smith", "Accepted Jane Doe")
        assertEquals(states, acceptedRows.mapNotNull { row -> states.firstOrNull { row.contains(it) } })
        val tomorrow = SimpleDateFormat("dd MMMM EEEE", Locale.US).format(Date(System.currentTimeMillis() + 86_400_000))
        assertEquals(tomorrow, acceptedRows[acceptedRows.indexOfFirst { it.contains("Accepted Jane Doe") } - 1])

        // Search keeps to the tab's jobs: Jane's quote request and completed job stay out.
        jobs.view<View>(R.id.searchButtonContainerView).performClick()
        val toolbar = jobs.view<SearchAnimationToolbar>(R.id.searchAnimationToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<EditText>().single().setText("Jane")
        waitFor("search") { accepted.adapter!!.itemCount == 4 }
        assertEquals(listOf("In progress Jane Doe", "Accepted Jane Doe"), rows(accepted).mapNotNull { row -> states.firstOrNull { row.contains(it) } })
        toolbar.onBackPressed()
        waitFor("the whole list") { accepted.adapter!!.itemCount == acceptedRows.size }

        // Completed: newest first; a cancelled job by the day it was cancelled.
        val completed = jobs.page<ListCompletedJobsFragment>(3).view<RecyclerView>(R.id.recyclerView)
        waitFor("completed jobs") { (completed.adapter?.itemCount ?: 0) > 0 }
        val completedRows = rows(completed)
        val ends = listOf("Completed Priya Patel", "Cancelled Priya Patel", "Completed Jane Doe")
        assertEquals(ends, completedRows.mapNotNull { row -> ends.firstOrNull { row.contains(it) } })
        val cancelledOn = SimpleDateFormat("dd MMMM, yyyy EEEE", Locale.US).format(Date(System.currentTimeMillis() - 5 * 86_400_000L))
        assertEquals(cancelledOn, completedRows[completedRows.indexOfFirst { it.contains("Cancelled") } - 1])
    }

    /** A job's push makes the open list fetch it again: a quote the customer accepted moves to Accepted. */
    @Test
    fun aJobPushRefreshesTheAcceptedList() {
        val accepted = jobsTab().page<ListAcceptedJobsFragment>(2).view<RecyclerView>(R.id.recyclerView)
        waitFor("accepted jobs") { (accepted.adapter?.itemCount ?: 0) > 0 }
        assertTrue(rows(accepted).none { it.contains("Priya Patel") })
        server.acceptQuote(109)
        val push = Bundle().apply { putString("type", "job"); putString("title", "Quote accepted"); putString("body", "Priya accepted your quote"); putString("job", """{"id": 109, "state": "accepted"}""") }
        Robolectric.buildService(NotificationMessageService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        waitFor("the accepted quote") { rows(accepted).any { it.contains("Accepted Priya Patel") } }
    }

    @Test
    fun hidingAQuotedJobMovesItToTheHiddenTabAndUnhidingMovesItBack() {
        var jobs = jobsTab()
        var quoted = jobs.page<ListQuotedJobsFragment>(1).view<RecyclerView>(R.id.recyclerView)
        waitFor("quoted jobs") { (quoted.adapter?.itemCount ?: 0) > 0 }
        open(quoted, "Jane Doe")
        val show = jobs.requireActivity().find<ShowJobFragment>()
        assertEquals(108, show.jobID)
        val hide = show.view<View>(R.id.rescheduleButton)
        waitFor("the hide button") { hide.isShown && show.view<TextView>(R.id.rescheduleText).text == "Hide Job" }
        hide.performClick()
        waitFor("hidden on the server") { job(108)["archived"].asBoolean }
        jobs.requireActivity().onBackPressed()

        jobs = jobs.requireActivity().find()
        quoted = jobs.page<ListQuotedJobsFragment>(1).view<RecyclerView>(R.id.recyclerView)
        waitFor("the quoted list without it") { quoted.adapter!!.itemCount == 2 }
        var hidden = jobs.page<ListHiddenJobsFragment>(4).view<RecyclerView>(R.id.hidden_jobs_recyclerView)
        waitFor("hidden jobs") { (hidden.adapter?.itemCount ?: 0) == 2 }
        assertTrue(rows(hidden).any { it.contains("Jane Doe") })

        open(hidden, "Jane Doe")
        val again = jobs.requireActivity().find<ShowJobFragment>()
        val unhide = again.view<View>(R.id.rescheduleButton)
        waitFor("the unhide button") { unhide.isShown && again.view<TextView>(R.id.rescheduleText).text == "Unhide Job" }
        unhide.performClick()
        waitFor("shown again on the server") { !job(108)["archived"].asBoolean }
        jobs.requireActivity().onBackPressed()

        jobs = jobs.requireActivity().find()
        hidden = jobs.page<ListHiddenJobsFragment>(4).view<RecyclerView>(R.id.hidden_jobs_recyclerView)
        waitFor("the hidden list without it") { hidden.adapter!!.itemCount == 1 }
        assertTrue(rows(hidden).none { it.contains("Jane Doe") })
    }

    /** A job opened from a list of the tab hides the tab bar; back on the list, it shows again. */
    @Test
    fun backFromAJobShowsTheTabBar() {
        val jobs = jobsTab()
        val accepted = jobs.page<ListAcceptedJobsFragment>(2).view<RecyclerView>(R.id.recyclerView)
        waitFor("accepted jobs") { (accepted.adapter?.itemCount ?: 0) > 0 }
        open(accepted, "Jane Doe")
        val main = jobs.requireActivity()
        main.find<ShowJobFragment>()
        assertFalse(main.findViewById<View>(R.id.tabsView).isShown)
        main.onBackPressed()
        main.find<JobsFragment>()
        assertTrue(main.findViewById<View>(R.id.tabsView).isShown)
    }

    /** Taps the row that shows this text. */
    private fun open(list: RecyclerView, text: String) {
        val position = rows(list).indexOfFirst { it.contains(text) }
        list.scrollToPosition(position)
        waitFor("the row") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.containerView).performClick()
    }

    /** Completed and hidden jobs come in pages: the next is asked for near the list's end, and a cleared list starts again at page 1. */
    @Test
    fun pagingAsksForTheNextPageNearTheEnd() {
        var total = 15
        var last = 5
        val asked = mutableListOf<Int>()
        val context = RuntimeEnvironment.getApplication()
        val layout = object : LinearLayoutManager(context) {
            override fun getItemCount() = total
            override fun findLastVisibleItemPosition() = last
        }
        val paging = EndlessOnScrollListener(object : OnLoadMoreListener {
            override fun onLoadMore(page: Int, totalItemCount: Int) { asked.add(page) }
            override fun showLoader(on: Boolean) {}
        }, layout)
        val list = RecyclerView(context)
        paging.onScrolled(list, 0, 10)
        last = 12
        paging.onScrolled(list, 0, -10)
        assertEquals(listOf<Int>(), asked)
        paging.onScrolled(list, 0, 10)
        assertEquals(listOf(2), asked)
        total = 30
        paging.onScrolled(list, 0, 10)
        last = 26
        paging.onScrolled(list, 0, 10)
        assertEquals(listOf(2, 3), asked)
        total = 0
        paging.onScrolled(list, 0, 10)
        assertEquals(listOf(2, 3), asked)
        total = 15; last = 12
        paging.onScrolled(list, 0, 10)
        assertEquals(listOf(2, 3, 2), asked)
    }
}
