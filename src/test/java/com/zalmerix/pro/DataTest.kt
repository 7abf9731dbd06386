package com.zalmerix.pro

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.pro.common.app.services.DataApplicationService
import com.zalmerix.jiffypro.sources.extensions.group
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.zalmerix.jiffypro.sources.stores.jobs.JobsFirebaseStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import io.realm.Realm
import java.util.Date
import io.realm.RealmModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The data layer as the app joins it: syncs into the local store, and job reads through it.
 */
class DataTest : AppTest() {
    private fun <E : RealmModel> cached(type: Class<E>, id: Int) =
        Realm.getDefaultInstance().where(type).equalTo("id", id).findFirst() != null

    @Test
    fun launchSyncBringsNewJobsIntoTheCache() {
        signIn()
        val id = server.requestJob(11, 1, "Paint a fence")
        // The app opened again while signed in: its data service syncs on launch.
        app.services.single { it is DataApplicationService }.onCreate()
        waitFor("the new job in the cache") { cached(AvailableJobRealmObject::class.java, id) }
    }

    @Test
    fun aBatchOfJobChangesCompletesOnceAllAreHandled() {
        signIn()
        val id = server.requestJob(11, 1, "Paint a fence")
        val later = Timestamp(Date(System.currentTimeMillis() + 60_000))
        // The new job is cached; 104 is under way and is no longer on offer, so it is skipped.
        val changes = listOf(id, 104).map { JobsFirebaseStore.FireStoreJobInfo(it, DocumentChange.Type.ADDED, false, later) }
        val results = mutableListOf<Boolean>()
        (dependencies.resolveJobsWorker() as JobsWorker).handleJobsFromServer(changes) { success, _, _ -> results.add(success) }
        waitFor("the batch") { results.isNotEmpty() }
        assertEquals(listOf(true), results)
        assertTrue(cached(AvailableJobRealmObject::class.java, id))
    }

    @Test
    fun aCachedJobIsShownThenRefreshedFromTheServer() {
        signIn()
        server.acceptQuote(109)
        val states = mutableListOf<JobState?>()
        dependencies.resolveJobsWorker().fetch(109) { _, job, _ -> states.add(job?.job?.state) }
        waitFor("the refreshed job") { states.size == 2 }
        assertEquals(listOf(JobState.Requested, JobState.Accepted), states)
        assertEquals(JobState.Accepted, Realm.getDefaultInstance().where(JobRealmObject::class.java).equalTo("id", 109).findFirst()!!.state)
    }

    @Test
    fun statesFallIntoTheirTabsGroups() {
        assertEquals(JobGroup.Pending, JobState.QuoteClaimed.group)
        assertEquals(JobGroup.Active, JobState.AwaitingPayment.group)
        assertEquals(JobGroup.Completed, JobState.Cancelled.group)
        assertEquals(listOf(JobState.QuoteClaimed, JobState.QuoteClaimed, JobState.QuotePending, JobState.Accepted),
            listOf(QuoteState.Pending, QuoteState.Claimed, QuoteState.Quoted, QuoteState.Accepted).map { JobState.value(it) })
    }
}
