/*
 * Robolectric tests drive the pro's Messages tab against the local server replacement. Each test
 * signs in, opens a channel's conversation from the chat list, and acts through taps, menus,
 * activity results or broadcasts. It then checks both the rows the recycler views lay out and the
 * documents the server holds. texts() is the shared way to read the screen: it forces a measure
 * and layout so rows exist, and it keeps only views visible up to their row. messagesOf and
 * channelDoc read the server's side as parsed JSON, keyed by the ids server.channelId derives from
 * two uids, and messagesTab must run before openChat, which reads the list fragment it returns.
 */
package com.zalmerix.pro

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalmerix.pro.scenes.listChatChannels.ListChatChannelsFragment
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showChatMessages.ShowChatMessagesFragment
import com.zalmerix.pro.scenes.showFollowUpJob.controls.CreditErrorDialogFragment
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import com.zalmerix.pro.scenes.showPastUserJobs.ListPastJobsFragment
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ChatTest : AppTest() {

    /**
     * Passed to server.channelId to find a channel, and used as the key into per-user maps in a
     * channel document, such as unreadCount and unread.
     */
    private val proUid = "pro-alex-0001"
    private val janeUid = "user-jane-0011"

    /** The shown texts of a view id in the rows a recycler view lays out. */
    private fun RecyclerView.texts(id: Int): List<String> {
        // Measures at exactly 1080 by 6000 pixels so the recycler view lays out as many rows as
        // fit in that box. Rows past that height are not children and never show up in the result.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        // childCount counts laid-out rows, not adapter items. A row is skipped when it lacks the
        // view or when that view or any parent up to the row is not VISIBLE, so two unread rows
        // out of three give listOf("1", "1").
        return (0 until childCount).map { getChildAt(it) }.mapNotNull { row -> row.findViewById<TextView>(id)?.takeIf { it.shownIn(row) }?.text?.toString() }
    }

    /**
     * Precondition: this must be row or a descendant of it, because the walk casts each parent to
     * View until it reaches row.
     */
    private fun View.shownIn(row: View): Boolean = visibility == View.VISIBLE && (this === row || (parent as View).shownIn(row))

    /** The messages of a channel in the Firestore replacement, by id. */
    private fun messagesOf(channel: String): Map<String, JsonObject> =
        JsonParser.parseString(server.documents("channels/$channel/messages")).asJsonObject.entrySet().associate { it.key to it.value.asJsonObject }

    /**
     * Parses every channel document as one object keyed by channel id; a missing id makes
     * asJsonObject throw rather than return null.
     */
    private fun channelDoc(channel: String): JsonObject = JsonParser.parseString(server.documents("channels")).asJsonObject[channel].asJsonObject

    /** Signs in and opens the Messages tab. */
    private fun messagesTab(): Pair<MainActivity, ListChatChannelsFragment> {
        val main = signIn()
        // Tab position 2 is the one the tests treat as Messages, as tabText(2) below also assumes.
        main.selectTab(2)
        // find's type argument is inferred from the declared Pair, so it looks up the
        // ListChatChannelsFragment.
        return main to main.find()
    }

    /** Opens the conversation with Jane, or another customer, from the chat list. */
    private fun openChat(main: MainActivity, list: ListChatChannelsFragment, name: String = "Jane Doe"): ShowChatMessagesFragment {
        val rows = list.view<RecyclerView>(R.id.channelsRecyclerView)
        // Loops until the named channel is among the laid-out rows, so the index below exists.
        waitFor("$name's channel") { name in rows.texts(R.id.fromNameTextView) }
        // The position in texts() matches the child index only while every row shows its name
        // view; a row with a hidden name would shift the indices and click the wrong channel.
        rows.getChildAt(rows.texts(R.id.fromNameTextView).indexOf(name)).performClick()
        val chat = main.find<ShowChatMessagesFragment>()
        // Returns only once message rows are laid out, so callers can read the conversation
        // straight away.
        waitFor("the conversation") { chat.view<RecyclerView>(R.id.recyclerView).texts(R.id.messageTextView).isNotEmpty() }
        return chat
    }

    @Test
    fun customersMessageShowsInTheListAndTheConversationAndTheReplyIsSent() {
        val (main, list) = messagesTab()
        val rows = list.view<RecyclerView>(R.id.channelsRecyclerView)
        // John wrote last, then Jane; John's message is unread.
        waitFor("the channels") { rows.texts(R.id.fromNameTextView).take(2) == listOf("John Smith", "Jane Doe") }
        // The same two uids give the same channel id that the app reads.
        val channel = server.channelId(proUid, janeUid)
        // A new customer message should move this channel above the one the seed data ordered
        // first.
        server.postMessage(channel, janeUid, "Can you come at nine?")
        waitFor("the message at the top of the list") { rows.texts(R.id.lastMessageTextView).firstOrNull() == "Can you come at nine?" }
        assertEquals("Jane Doe", rows.texts(R.id.fromNameTextView).first())
        // Each of the two channels has one unread message, and the tab's label ends with their
        // total: 1 + 1 = 2.
        waitFor("the unread badges") { rows.texts(R.id.unreadCountTextView) == listOf("1", "1") && main.tabText(2).endsWith("(2)") }

        // Opening the conversation is what the read check below depends on.
        val chat = openChat(main, list)
        val messages = chat.view<RecyclerView>(R.id.recyclerView)
        waitFor("the message in the conversation") { messages.texts(R.id.messageTextView).last() == "Can you come at nine?" }
        // Yesterday's two messages make one section, today's another.
        assertEquals(2, messages.texts(R.id.titleTextView).size)
        // Opening the conversation resets the pro's entry in the server's unreadCount map.
        waitFor("the channel marked read") { channelDoc(channel)["unreadCount"].asJsonObject[proUid].asInt == 0 }

        // Send on the empty field sends nothing; two typed messages are sent.
        val stored = messagesOf(channel).size
        // Goes through real touch events, so if the button is disabled on an empty field it takes
        // the tap without sending; the count check at the end proves nothing was stored.
        tap(chat.view(R.id.sendButton))
        chat.view<EditText>(R.id.messageEditText).setText("Yes, see you then.")
        tap(chat.view(R.id.sendButton))
        waitFor("the reply in the conversation") { "Yes, see you then." in messages.texts(R.id.messageTextView) }
        chat.view<EditText>(R.id.messageEditText).setText("I'll bring the parts.")
        tap(chat.view(R.id.sendButton))
        waitFor("the second reply in the conversation") { "I'll bring the parts." in messages.texts(R.id.messageTextView) }
        // single() also fails if the reply was stored twice.
        val reply = messagesOf(channel).values.single { it["body"].asString == "Yes, see you then." }
        assertEquals(proUid, reply["authorID"].asString)
        // Exactly two more documents than before the empty tap, so the empty send added none.
        assertEquals(stored + 2, messagesOf(channel).size)

        // A chat push while the conversation is open: its broadcast takes the push's notification away.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The same int is passed as CHANNEL_ID_INT below, so the receiver can cancel exactly this
        // notification.
        val id = channel.hashCode()
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, NotificationCompat.Builder(app, "chat").setSmallIcon(R.drawable.jiffy_pro_logo_dark).build())
        // Carries the channel as a string and the notification id as an int, under the extra keys
        // the app's receiver reads.
        app.sendBroadcast(Intent("NOTIFICATION_BROADCAST").putExtra("CHANNEL_ID_STRING", channel).putExtra("CHANNEL_ID_INT", id))
        // The one notification posted above must be gone.
        waitFor("the notification cancelled") { notifications.size() == 0 }

        // "Mark unread" from the chat menu leads back to the list, where the channel counts as unread again.
        menuItem(main, chat, R.id.mark_unread_layout)
        // The list fragment is looked up again after the menu action, because the conversation is
        // gone.
        val back = main.find<ListChatChannelsFragment>().view<RecyclerView>(R.id.channelsRecyclerView)
        // Both the server flag for the pro and the list's badges must agree: two unread rows
        // again.
        waitFor("the channel unread again") { channelDoc(channel)["unread"].asJsonObject[proUid].asBoolean && back.texts(R.id.unreadCountTextView).size == 2 }
    }

    /** A finger's tap: a disabled button takes it without a click. */
    private fun tap(view: View) {
        // Down and up share one timestamp and hit the view's centre, as a quick tap would.
        val now = SystemClock.uptimeMillis()
        // dispatchTouchEvent lets the view decide, unlike performClick, so a disabled view
        // consumes the events without firing its listener.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.dispatchTouchEvent(MotionEvent.obtain(now, now, it, view.width / 2f, view.height / 2f, 0)) }
        // View posts its click for ACTION_UP to the main looper, so idling runs the click before
        // the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps an entry of the chat's "more" menu. */
    private fun menuItem(main: MainActivity, chat: ShowChatMessagesFragment, id: Int) {
        // action_more is the activity's options-menu item that opens the chat's menu dialog.
        shadowOf(main).clickMenuItem(R.id.action_more)
        var menu: DialogFragment? = null
        waitFor("the menu") {
            // The menu is a child fragment of the conversation under this tag, not of the
            // activity.
            menu = chat.childFragmentManager.findFragmentByTag("ShowPastJobsMenuDialog") as DialogFragment?
            menu?.isResumed == true
        }
        // Safe to dereference once the wait has seen the dialog resumed, because its view then
        // exists.
        menu!!.requireView().findViewById<View>(id).performClick()
    }

    /**
     * Each tab's custom view is a TextView whose text includes the unread total, for example
     * ending in "(2)".
     */
    private fun MainActivity.tabText(position: Int): String =
        (findViewById<com.google.android.material.tabs.TabLayout>(R.id.mainTabLayout).getTabAt(position)!!.customView as TextView).text.toString()

    @Test
    fun imageFromTheGalleryIsSent() {
        val (main, list) = messagesTab()
        val chat = openChat(main, list)
        // With the permission already granted, the gallery button goes straight to the picker
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        chat.view<View>(R.id.button_add).performClick()
        chat.view<View>(R.id.button_gallery).performClick()
        // The picker is started for a result, so it is read from the started-for-result queue and
        // its intent is reused when replying.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)

        val photo = File.createTempFile("photo", ".png")
        // An 8 by 8 PNG is enough to produce a non-empty upload.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Hands the file's Uri back to the activity as the picker's successful result, as a real
        // gallery would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val channel = server.channelId(proUid, janeUid)
        var url: String? = null
        waitFor("the image message on the server") {
            // Polls until a message of type image carrying attachment.originalUrl reaches the
            // server.
            url = messagesOf(channel).values.firstOrNull { it["type"].asString == "image" }?.getAsJsonObject("attachment")?.get("originalUrl")?.asString
            url != null
        }
        // Downloads the stored image from the URL the app saved, so the upload itself is checked
        // and not just the message.
        val image = OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute()
        assertEquals("image/jpg", image.header("Content-Type"))
        assertTrue(image.body()!!.bytes().isNotEmpty())
    }

    @Test
    fun searchFindsAChannel() {
        val (_, list) = messagesTab()
        val rows = list.view<RecyclerView>(R.id.channelsRecyclerView)
        // The seed data holds three channels for this pro.
        waitFor("the channels") { rows.texts(R.id.fromNameTextView).size == 3 }
        // Switches the list to show all channels, which are then checked in the pro's order.
        list.view<View>(R.id.allRadioButton).performClick()
        waitFor("all channels by the pro's order") { rows.texts(R.id.fromNameTextView) == listOf("John Smith", "Jane Doe", "Priya Patel") }
        val search = list.view<EditText>(R.id.searchEditText)
        search.setText("wardrobe")
        // Fires the keyboard's search action, which runs the search; "wardrobe" occurs in the
        // janeUid customer's first message, so only that channel matches.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the search result") { rows.texts(R.id.fromNameTextView) == listOf("Jane Doe") }
    }

    @Test
    fun olderMessagesLoadWhenTheConversationIsScrolledToTheTop() {
        val (main, list) = messagesTab()
        val channel = server.channelId(proUid, janeUid)
        // Two hundred new notes: the conversation opens with them and not with yesterday's two.
        repeat(200) { server.postMessage(channel, janeUid, "Note $it") }
        // Two hundred new messages push yesterday's messages out of the first page the
        // conversation loads.
        val messages = openChat(main, list).view<RecyclerView>(R.id.recyclerView)
        // A longer timeout, because two hundred rows must arrive and bind.
        waitFor("the notes", 60_000) { messages.texts(R.id.messageTextView).lastOrNull()?.startsWith("Note ") == true }
        // One more message moves the live window on past the oldest note, which stays shown.
        server.postMessage(channel, janeUid, "One more")
        // Scrolls to the last item on each poll, so the newly arrived row gets laid out and can be
        // read.
        waitFor("the new message") {
            messages.scrollToPosition(messages.adapter!!.itemCount - 1)
            messages.texts(R.id.messageTextView).lastOrNull() == "One more"
        }
        // The oldest seeded message, which only an older page can bring back.
        val first = "Hi Alex, the wardrobe boxes are in the bedroom."
        // Scrolling to the top on each poll is what asks for the older page.
        waitFor("yesterday's messages", 60_000) {
            messages.scrollToPosition(0)
            first in messages.texts(R.id.messageTextView)
        }
        // The older page starts after the oldest note shown: none shows twice.
        val top = messages.texts(R.id.messageTextView)
        // Any message laid out twice would make distinct() shorter than the list.
        assertEquals(top.distinct(), top)
    }

    @Test
    fun aCustomerWithoutACardIsAskedForOneEvenAfterTheScreenTurns() {
        val (main, list) = messagesTab()
        // This customer's channel is opened because creating a job for them hits the credit error.
        menuItem(main, openChat(main, list, "John Smith"), R.id.create_new_job_layout)
        // The dialog must appear before the screen turns, so the turn tests restoring it.
        main.dialog<CreditErrorDialogFragment>()
        // turned() stands for a configuration change, and the dialog must be found again in the
        // new activity.
        val error = main.turned().dialog<CreditErrorDialogFragment>()
        assertEquals("Send a message", error.view<TextView>(R.id.sendMessageButton).text.toString())
        error.view<View>(R.id.sendMessageButton).performClick()
        // The channel with the customer who has no card, where the dialog's button sends its
        // message.
        val channel = server.channelId(proUid, "user-john-0012")
        // Only the message's body is checked, for the request to add a payment card.
        waitFor("the request for a card") { messagesOf(channel).values.any { it["body"].asString.contains("please add a payment card") } }
    }

    @Test
    fun pastJobsOfTheCustomerShowFromTheChatMenu() {
        val (main, list) = messagesTab()
        val chat = openChat(main, list)
        // The chat menu's past-jobs entry opens that customer's job list.
        menuItem(main, chat, R.id.view_past_jobs_layout)
        val past = main.find<ListPastJobsFragment>()
        val rows = past.view<RecyclerView>(R.id.past_recyclerView)
        waitFor("Jane's jobs") { rows.texts(R.id.activeServiceNameTextView).isNotEmpty() }
        // toSet() collapses the rows, so every past job must belong to the janeUid customer alone.
        assertEquals(setOf("Jane Doe"), rows.texts(R.id.activeUserNameTextView).toSet())
    }

    @Test
    fun theChatCallsTheCustomerAndLinksToTheJob() {
        val (main, list) = messagesTab()
        val chat = openChat(main, list)
        // The job header shows only once the conversation's job has loaded, which the "View job"
        // step below needs.
        waitFor("the job header") { chat.view<View>(R.id.jobHeaderView).isShown }
        shadowOf(main).clickMenuItem(R.id.action_call)
        // The call menu item starts a dial intent instead of placing the call.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // For a tel: Uri the scheme-specific part is the number alone.
        assertEquals("4165550111", dial.data!!.schemeSpecificPart)

        // "View job" opens Jane's latest job; back returns to the conversation.
        chat.view<View>(R.id.viewDetailsButton).performClick()
        // Job 105 is this customer's latest job in the seed data.
        assertEquals(105, main.find<ShowJobFragment>().jobID)
        main.onBackPressed()
        // assertSame proves back restores the same conversation instance instead of creating a new
        // one.
        assertSame(chat, main.find<ShowChatMessagesFragment>())
        // Its rows must lay out again once it is back on screen.
        waitFor("the conversation again") { chat.view<RecyclerView>(R.id.recyclerView).texts(R.id.messageTextView).isNotEmpty() }
    }
}
