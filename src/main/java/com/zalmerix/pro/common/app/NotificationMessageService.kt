/*
 * Receives Firebase Cloud Messaging callbacks and turns them into local broadcasts and Android
 * notifications. A refreshed device token is sent out as an in-process local broadcast. A data
 * message that arrives while the user is authorized is routed by its type field to a handler, and
 * each handler chooses an Intent and a notification type before calling sendNotification.
 * sendNotification sets up a channel on Android O and later through createNotificationChannel,
 * wraps the Intent in a one-shot PendingIntent and posts the notification under an ID chosen by
 * type. The job and foreground chat handlers also broadcast to activities from the main thread.
 */
package com.zalmerix.pro.common.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.extensions.longString
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.Job
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseChatActivity
import com.zalmerix.pro.common.extensions.Request
import com.zalmerix.pro.common.extensions.Router
import com.zalmerix.pro.scenes.main.MainActivity
import kotlin.random.Random

class NotificationMessageService: FirebaseMessagingService(), HasDependencies {

    /**
     * Resolved from dependencies on first access, so a worker is only looked up when a message
     * needs it; the sync worker is only used for service notifications.
     */
    private val syncWorker: SyncWorkerType by lazy { dependencies.resolveSyncWorker() }
    private val jobWorker: JobsWorkerType by lazy { dependencies.resolveJobsWorker() }
    /**
     * Consulted on every data message, and the whole message is dropped when isAuthorized returns
     * false.
     */
    private val authenticationWorker: AuthenticationWorkerType by lazy { dependencies.resolveAuthenticationWorker() }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogHelper.i("Refreshed token")
        /**
         * Pass the refreshed device token along as a local broadcast
         */
        val deviceTokenBroadcast = Intent().also { intent ->
            intent.action = "com.zalmerix.jiffycore.action.REFRESHED_DEVICE_TOKEN"
            intent.putExtra("com.zalmerix.jiffycore.DEVICE_TOKEN", token)
        }
        // LocalBroadcastManager delivers this only to receivers registered in this process for the
        // action above, and they read the token from the DEVICE_TOKEN extra.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(deviceTokenBroadcast)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Log the sender of the message
        LogHelper.d("From: ${remoteMessage.from}")

        // Check if message contains a data payload and user is authenticated.
        if (!remoteMessage.data.isNullOrEmpty() && authenticationWorker.isAuthorized()) {
            LogHelper.d("Message data payload: ${remoteMessage.data}")
            // Store push notification data in an object
            val notificationMessage: Map<String, String> = remoteMessage.data
            // Body or title may be missing. sendNotification then returns without posting
            // anything, but handlers still do their other work, such as the job broadcast or the
            // service sync.
            val notificationBody: String? = notificationMessage["body"]
            val notificationTitle: String? = notificationMessage["title"]
            // A missing type becomes an empty string, so Request is always built with a non-null
            // value.
            val notificationType = notificationMessage["type"] ?: ""
            // The match is case-sensitive and a null title gives false: "New Quote Request" sets
            // it to true, while "new quote" leaves it false.
            val isQuotedEventCode = notificationTitle?.contains("Quote") ?: false

            /**
             * Matcher which matches push notification containing Job object for Job statuses.
             */
            val jobNotificationMatcher: (Request) -> Boolean = { request ->
                request.request == NotificationType.JOB.type
            }

            /**
             * Matcher which matches push notification containing Job object for Quote statuses.
             */
            val quoteNotificationMatcher: (Request) -> Boolean = { request ->
                request.request == NotificationType.QUOTE.type
            }

            /**
             * Matcher which matches push notification containing no Job object for services.
             */
            val serviceNotificationMatcher: (Request) -> Boolean = { request ->
                request.request == NotificationType.SERVICE.type
            }

            /**
             * Matcher which matches push notifications for Flash Deal approval/denial.
             */
            val jiffyMetaApprovalNotificationMatcher: (Request) -> Boolean = { request ->
                request.request == NotificationType.JIFFY_META_APPROVAL.type
            }

            /**
             * Matcher which matches push notifications for Flash Deals.
             */
            val flashNotificationMatcher: (Request) -> Boolean = { request ->
                request.request == NotificationType.FLASH.type
            }

            /**
             * Matcher which matches push notifications for Reports.
             */
            val reportNotificationMatcher: (Request) -> Boolean = { request ->
                request.request == NotificationType.REPORT.type
            }

            /**
             * Matcher which matches push notifications for Chat messages when app is in foreground
             */
            val chatForegroundNotificationMatcher: (Request) -> Boolean = { request ->
                ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
                        request.request == NotificationType.CHAT.type
            }

            /**
             * Matcher which matches push notifications for Chat messages when app is in background
             */
            val chatBackgroundNotificationMatcher: (Request) -> Boolean = { request ->
                (ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.CREATED ||
                        ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.INITIALIZED ||
                        ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.DESTROYED) &&
                        request.request == NotificationType.CHAT.type
            }

            /**
             * Handles Job push notifications which are consumed as a [Job] object.
             */
            val jobNotificationHandler: (Request) -> Boolean = { _ ->
                val job = Gson().fromJson(notificationMessage[NotificationType.JOB.type], Job::class.java)
                val intent = Intent(this, MainActivity::class.java).apply {
                    // sendNotification reads JOB_ID back with getIntExtra to derive the
                    // notification ID, and it falls back to -1 when the extra is absent or not
                    // stored as an Int.
                    putExtra("JOB_ID", job.id)
                    // Quote and job pushes share this handler, and it always posts as
                    // NotificationType.JOB, so this flag is the only value here that tells the two
                    // apart.
                    putExtra("IS_QUOTED", isQuotedEventCode)
                    putExtra("ROUTED_FOR_JOB", true)
                    // The ETA travels as the string produced by longString, or as null when the
                    // job has no eta.
                    putExtra("JOB_ETA", job.eta?.longString())
                }
                /**
                 * Broadcast the job id and state to activities.
                 */
                val jobIntent = Intent("JOB_NOTIFICATION_BROADCAST").also { DeeplinkIntent ->
                    DeeplinkIntent.putExtra("JOB_ID", job.id)
                    DeeplinkIntent.putExtra("JOB_STATE", job.state)
                }
                Handler(Looper.getMainLooper()).post {
                    // Both calls are posted to the main looper, so the notification and the
                    // broadcast run there in this order rather than on the thread that delivered
                    // the message.
                    sendNotification(notificationBody, notificationTitle, intent, NotificationType.JOB)
                    sendBroadcast(jobIntent) // Send broadcast to activities to update onscreen data if needed
                }
            }

            /**
             * Handles Service push notifications.
             */
            val serviceNotificationHandler: (Request) -> Unit = { _ ->
                /**
                 * Force a sync before posting service notifications.
                 */
                syncWorker.syncInitialPayload()
                sendNotification(notificationBody, notificationTitle, null, NotificationType.SERVICE)
            }

            /**
             * Handles push notifications for Jiffy Meta approval/denial requests which are consumed as a [Map] object.
             */
            val jiffyMetaApprovalNotificationHandler: (Request) -> Unit = { _ ->
                val intent = Intent(this, MainActivity::class.java).apply {
                    // ROUTED_FOR_FLASH is set for both approval pushes and flash-deal pushes,
                    // because flash requests are registered to this same handler.
                    putExtra("ROUTED_FOR_FLASH", true)
                }
                sendNotification(notificationBody, notificationTitle, intent, NotificationType.JIFFY_META_APPROVAL)
            }

            /**
             * Handles chat notification while the app is in the background.
             */
            val chatBackgroundNotificationHandler: (Request) -> Unit = { _ ->
                val channelIDString = notificationMessage["channel_id"]
                val channelIDInt = channelIDString?.hashCode() ?: 0

                val intent = Intent(this, BaseChatActivity::class.java).apply {
                    // channelIDInt is the String hashCode of channel_id, or 0 when it is absent.
                    // Every message in one channel therefore reuses one notification ID and
                    // replaces the previous one, and all messages without an ID share ID 0.
                    putExtra("CHANNEL_ID", channelIDString)
                }
                sendNotification(notificationBody, notificationTitle, intent, NotificationType.CHAT, chatChannelID = channelIDInt)
            }

            /**
             * Handles chat notification while the app is in the foreground.
             */
            val chatForegroundNotificationHandler: (Request) -> Boolean = { _ ->
                val channelIDString = notificationMessage["channel_id"]
                val channelIDInt = channelIDString?.hashCode() ?: 0

                val intent = Intent(this, BaseChatActivity::class.java).apply {
                    putExtra("CHANNEL_ID", channelIDString)
                }
                val chatBroadcastIntent = Intent("NOTIFICATION_BROADCAST").also { sendIntent ->
                    sendIntent.putExtra("CHANNEL_ID_STRING", channelIDString)
                    // Activities listening for NOTIFICATION_BROADCAST get both forms of the
                    // channel ID, together with indicateChat set to true.
                    sendIntent.putExtra("CHANNEL_ID_INT", channelIDInt)
                    sendIntent.putExtra("indicateChat", true)
                }
                Handler(Looper.getMainLooper()).post {
                    // channelIDInt fills the chatChannelID parameter by position, the same slot
                    // the background handler fills by name.
                    sendNotification(notificationBody, notificationTitle, intent, NotificationType.CHAT, channelIDInt)
                    sendBroadcast(chatBroadcastIntent)
                }
            }

            /**
             * Handles push notifications for report generation requests which are consumed as a [Map] object.
             */
            val reportNotificationHandler: (Request) -> Unit = { _ ->
                val intent = Intent(this, MainActivity::class.java).apply {
                    // MainActivity is opened with ROUTED_FOR_REPORT, and sendNotification places
                    // the notification on the weekly report channel.
                    putExtra("ROUTED_FOR_REPORT", true)
                }
                sendNotification(notificationBody, notificationTitle, intent, NotificationType.REPORT)
            }


            /**
             * Default notification handler.
             */
            val defaultNotificationHandler: (Request) -> Unit = { _ ->
                val intent = Intent(this, MainActivity::class.java)
                sendNotification(notificationBody, notificationTitle, intent, NotificationType.DEFAULT)
            }

            /**
             * Notification router
             */
            Router().apply {
                // Job and quote types share one handler, which parses the Job JSON stored under
                // the JOB type key, so quote payloads must also carry it under that key.
                register(jobNotificationMatcher, jobNotificationHandler)
                register(quoteNotificationMatcher, jobNotificationHandler)
                register(serviceNotificationMatcher, serviceNotificationHandler)
                register(jiffyMetaApprovalNotificationMatcher, jiffyMetaApprovalNotificationHandler)
                // Flash requests reuse this handler, which passes JIFFY_META_APPROVAL. They
                // therefore share the flash channel in sendNotification.
                register(flashNotificationMatcher, jiffyMetaApprovalNotificationHandler)
                // Together the two chat matchers cover every lifecycle state: STARTED or RESUMED
                // counts as foreground, and CREATED, INITIALIZED or DESTROYED counts as
                // background. For a chat request exactly one of them is true.
                register(chatBackgroundNotificationMatcher, chatBackgroundNotificationHandler)
                register(chatForegroundNotificationMatcher, chatForegroundNotificationHandler)
                register(reportNotificationMatcher, reportNotificationHandler)
                // The Request is built from the payload type and handed to handle together with
                // defaultNotificationHandler, which posts a DEFAULT notification that opens
                // MainActivity on the jobs channel.
                handle(Request(notificationType), defaultNotificationHandler)
            }

            // Check if message contains a notification payload.
            remoteMessage.notification?.let {
                // This is only logged; the displayed text always comes from the body and title in
                // the data payload.
                LogHelper.d("Message Notification Body: ${it.body}")
            }
        }
    }

    /**
     * Posts one notification and returns early without posting when the body or title is null. The
     * ID depends on the type: JOB uses the job-derived request code, CHAT uses chatChannelID, and
     * every other type uses -1. Each new notification of those other types therefore replaces the
     * previous one.
     */
    private fun sendNotification(jobMessage: String?, messageTitle: String?, intent: Intent?, type: NotificationType, chatChannelID: Int = 0) {
        // jobID is null when no intent was given, and otherwise it is the JOB_ID extra, or -1 when
        // that extra is missing.
        val jobID = if (jobMessage == null) return
        else if (messageTitle == null) return
        else if (intent == null) null
        else intent.getIntExtra("JOB_ID", -1)

        val jobState = intent?.getStringExtra("JOB_STATE")
        // For example, job ID 1234 gives 4, and a later job 44 also gives 4 and replaces it. A
        // null or -1 ID gives -1, the same ID the other types use. Kotlin's remainder keeps the
        // sign, so -17 would give -7.
        val requestCode = if (jobID == null || jobID == -1) -1 else jobID % 10

        // CLEAR_TOP closes activities above an existing instance of the target in its task instead
        // of stacking a new copy. The MainActivity fallback built below for a null intent gets no
        // flags.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // A random request code keeps PendingIntents apart, so a newer notification doesn't
        // overwrite the extras held by an older one's intent. FLAG_ONE_SHOT lets each
        // PendingIntent fire only once.
        val pendingIntent = PendingIntent.getActivity(
            this,
            Random.nextInt(0, 5432754),
            intent ?: Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_ONE_SHOT
        )

        // On Android O and later the channel's settings decide the sound, so this builder sound
        // only takes effect on earlier versions.
        val defaultNotificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // JIFFY_META_APPROVAL shares the flash channel. SERVICE and DEFAULT use the jobs channel.
        val channelID: String? = when (type) {
            // The channel is created again on every call, and createNotificationChannel returns
            // null below Android O, which sends the builder down the channel-less branch.
            NotificationType.JOB, NotificationType.QUOTE -> createNotificationChannel(jobsChannelIDString, jobsChannelName)
            NotificationType.CHAT -> createNotificationChannel(chatChannelIDString, chatChannelName)
            NotificationType.FLASH, NotificationType.JIFFY_META_APPROVAL -> createNotificationChannel(flashChannelIDString, flashChannelName)
            NotificationType.REPORT -> createNotificationChannel(reportChannelIDString, reportChannelName)
            else -> createNotificationChannel(jobsChannelIDString, jobsChannelName)
        }

        /**
         * Build notification
         */
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelID != null && channelID.isNotEmpty()) {
            // Taken only on Android O and later with a non-empty channel ID; setChannelId repeats
            // the ID already passed to the constructor.
            NotificationCompat.Builder(this, channelID)
                .setChannelId(channelID)
                .setSmallIcon(R.drawable.jiffy_pro_logo_dark)
                .setContentTitle(messageTitle)
                .setContentText(jobMessage)
                .setStyle(NotificationCompat.BigTextStyle().bigText(jobMessage))
                .setAutoCancel(true)
                .setSound(defaultNotificationSoundUri)
                .setContentIntent(pendingIntent)
        } else {
            // The single-argument builder has no channel, which only works before Android O. This
            // branch is reached there because createNotificationChannel returns null.
            NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.jiffy_pro_logo_dark)
                .setContentTitle(messageTitle)
                .setContentText(jobMessage)
                .setStyle(NotificationCompat.BigTextStyle().bigText(jobMessage))
                .setAutoCancel(true)
                .setSound(defaultNotificationSoundUri)
                .setContentIntent(pendingIntent)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        when (type) {
            NotificationType.JOB -> notificationManager.notify(requestCode, notificationBuilder.build())
            // The hashed channel ID gives each chat channel a single notification that updates
            // with every new message.
            NotificationType.CHAT -> notificationManager.notify(chatChannelID, notificationBuilder.build())
            else -> notificationManager.notify(-1, notificationBuilder.build())
        }
    }

    /**
     * Registers a high-importance channel with red lights and vibration and returns its ID. Below
     * Android O it does nothing and returns null.
     */
    private fun createNotificationChannel(channelID: String, channelName: String): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose ID already exists doesn't duplicate it, and the system keeps
        // any settings the user has changed on that channel.
        val chan = NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH)
        // The description simply repeats the user-visible name.
        chan.description = channelName
        chan.enableLights(true)
        chan.lightColor = Color.RED
        chan.enableVibration(true)
        notificationManager.createNotificationChannel(chan)
        return channelID
    }

    /**
     * These are the IDs and user-visible names of the four channels. Changing an ID creates a
     * separate new channel instead of renaming the old one.
     */
    companion object {
        const val jobsChannelIDString = "job_notifications"
        const val jobsChannelName = "Job Notifications"

        const val chatChannelIDString = "chat_notifications"
        const val chatChannelName = "Chat Notifications"

        const val flashChannelIDString = "flash_notifications"
        const val flashChannelName = "Flash Deal Notifications"

        const val reportChannelIDString = "weekly_report_notifications"
        const val reportChannelName = "Weekly Report Notifications"
    }
}
