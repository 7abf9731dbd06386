/*
 * Feeds push payloads straight into the app's messaging service under Robolectric, then checks the
 * notification it posts and where its tap leads. Each push builds a fresh service instance, so
 * nothing carries over between pushes except what the signed-in app holds. Every test but the
 * signed-out one signs in first. tap reads the intent stored in a notification's PendingIntent,
 * and some tests then start that intent's activity to see which screen it opens.
 */
package com.zalmerix.pro

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.zalmerix.pro.common.activities.BaseChatActivity
import com.zalmerix.pro.common.app.NotificationMessageService
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showChatMessages.ShowChatMessagesFragment
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import com.zalmerix.pro.scenes.showStat.ShowStatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Pushes as the system hands them to the app's messaging service, and the screens their
 * notifications open.
 */
class PushTest : AppTest() {
    /**
     * A getter, so each read returns every notification posted so far through Robolectric's shadow
     * of the system NotificationManager.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Each pair becomes a string entry of the message's data bundle; a newly created service is
     * handed the message as the system would hand it.
     */
    private fun push(vararg data: Pair<String, String>) {
        val bundle = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        Robolectric.buildService(NotificationMessageService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    /**
     * The notification the push posted, and its tap: the intent it holds, delivered to its activity.
     */
    private fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun jobPushOpensTheJob() {
        signIn()
        // The job goes in as a JSON string under its key, and its id is what the opened screen
        // must show.
        push("type" to "job", "title" to "New job", "body" to "A job near you", "job" to """{"id": 102, "state": "requested"}""")
        waitFor("the notification") { notifications.isNotEmpty() }
        val intent = tap(notifications.single())
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Starting MainActivity with the tapped intent must end on a resumed ShowJobFragment for
        // job 102.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the job") { main.supportFragmentManager.findAll().any { it is ShowJobFragment && it.isResumed && it.jobID == 102 } }
    }

    @Test
    fun chatPushInTheBackgroundOpensTheConversation() {
        // Finishing the main activity right after sign-in leaves the app with no screen in front
        // when the push arrives.
        signIn().finish()
        // The channel is looked up from the two participants' uids on the server.
        val channel = server.channelId("pro-alex-0001", "user-jane-0011")!!
        push("type" to "chat", "title" to "Jane", "body" to "Hello", "channel_id" to channel)
        waitFor("the notification") { notifications.isNotEmpty() }
        val intent = tap(notifications.single())
        assertEquals(BaseChatActivity::class.java.name, intent.component?.className)
        val chat = Robolectric.buildActivity(BaseChatActivity::class.java, intent).setup().get()
        // The chat activity opened by the tap must show the channel named in the push.
        assertEquals(channel, chat.find<ShowChatMessagesFragment>().channelID)
    }

    @Test
    fun chatPushInTheForegroundAlsoTellsTheOpenScreens() {
        signIn()
        val channel = server.channelId("pro-alex-0001", "user-jane-0011")!!
        val received = mutableListOf<Intent>()
        // A receiver on NOTIFICATION_BROADCAST collects what the push tells open screens.
        app.registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, android.content.IntentFilter("NOTIFICATION_BROADCAST"))
        push("type" to "chat", "title" to "Jane", "body" to "Hello", "channel_id" to channel)
        waitFor("the broadcast") { received.isNotEmpty() }
        // The broadcast carries the push's channel under the CHANNEL_ID_STRING extra.
        assertEquals(channel, received.single().getStringExtra("CHANNEL_ID_STRING"))
        // The notification is still posted, and its tap still opens the chat activity.
        assertEquals(BaseChatActivity::class.java.name, tap(notifications.single()).component?.className)
    }

    @Test
    fun reportPushOpensTheStats() {
        signIn()
        push("type" to "weekly_report", "title" to "Your week", "body" to "Your weekly report is ready")
        waitFor("the notification") { notifications.isNotEmpty() }
        Robolectric.buildActivity(MainActivity::class.java, tap(notifications.single())).setup().get().find<ShowStatFragment>()
    }

    @Test
    fun otherPushesOpenTheApp() {
        signIn()
        push("type" to "news", "title" to "Hello", "body" to "Something new")
        waitFor("the notification") { notifications.isNotEmpty() }
        val intent = tap(notifications.single())
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The intent for a plain push carries no extras: either none at all or an empty bundle.
        assertTrue(intent.extras == null || intent.extras!!.isEmpty)
        // The notification must be posted on a channel with a non-empty id.
        assertTrue(notifications.single().channelId.isNotEmpty())
    }

    @Test
    fun servicePushOpensTheAppFromItsChannel() {
        signIn()
        push("type" to "service", "title" to "Services", "body" to "Your services were updated")
        waitFor("the notification") { notifications.isNotEmpty() }
        assertTrue(notifications.single().channelId.isNotEmpty())
        assertEquals(MainActivity::class.java.name, tap(notifications.single()).component?.className)
    }

    @Test
    fun aNewDeviceTokenIsRegistered() {
        signIn()
        // onNewToken on a fresh service must register the token; the check is a substring search
        // of the android_devices table's JSON.
        Robolectric.buildService(NotificationMessageService::class.java).create().get().onNewToken("device-token-1")
        waitFor("the registration") { server.rows("android_devices").contains("device-token-1") }
    }

    @Test
    fun pushesAreIgnoredWhileSignedOut() {
        push("type" to "job", "title" to "New job", "body" to "A job near you", "job" to """{"id": 102}""")
        // The condition holds at once, so waitFor returns before the check that nothing was
        // posted.
        waitFor { true }
        assertNull(notifications.firstOrNull())
    }
}
