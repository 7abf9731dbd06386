/*
 * Keeps the chat backend logged in, and a subscription to chat activity open, while the user is
 * authorized. At startup an authorized user is logged into chat if the chat session is still
 * anonymous; otherwise the subscription starts at once. Later, resume re-subscribes and pause
 * drops the subscription. Each update with a non-empty channel list is rebroadcast through
 * LocalBroadcastManager as a CHAT_ACTIVITIES intent carrying the channel names. The single token
 * field is the only shared state, and its setter keeps at most one subscription open.
 */
package com.zalmerix.pro.common.app.services

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.protocols.AuthenticationServiceDelegate
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorkerType
import com.zalmerix.pro.common.firebasesubscriptiontoken.FirebaseSubscriptionTokenWorker

public class ChatApplicationService : ApplicationService,
    HasDependencies,
    AuthenticationServiceDelegate {

    // Replacing the token removes the previous subscription.
    private var subscribeActivitiesToken: SubscriptionToken? = null
        set(value) {
            // For example, two resumes without a pause leave one listener, because the second
            // assignment removes the first token.
            field?.remove()
            field = value
        }

    private val chatWorker: ChatWorkerType by lazy { dependencies.resolveChatWorker() }
    private val authenticationWorker: AuthenticationWorkerType by lazy { dependencies.resolveAuthenticationWorker() }

    override fun onCreate() {
        if (this.authenticationWorker.isAuthorized()) {
            val chatIsAnonymous = this.chatWorker.isAnonymous()

            if (chatIsAnonymous) {
                this.login()
            } else {
                this.subscribeActivities()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Skipped when logged out, so no subscription is opened before login.
        if (!this.authenticationWorker.isAuthorized()) return

        this.subscribeActivities()
    }

    override fun onActivityPaused(activity: Activity) {
        // The authorization check matches resume, so pausing while logged out leaves the token
        // field untouched.
        if (!this.authenticationWorker.isAuthorized()) return

        this.unsubscribeActivities()
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        // Runs on every stop regardless of authorization, unlike pause, and drops the Firebase
        // chat channel token.
        FirebaseSubscriptionTokenWorker.unsubscribeChatChannelsSubscriptionToken()
    }

    override fun authenticationDidLogin(userID: Int) {
        this.login()
    }

    override fun authenticationDidLogout(userID: Int) {
        this.chatWorker.logout(userID)
    }

    fun login() {
        // A failed chat login leaves the activity subscription unstarted; a successful one starts
        // it from the callback.
        this.chatWorker.login { success, _, _ ->
            if (!success) return@login

            this.subscribeActivities()
        }
    }

    private fun subscribeActivities() {
        // Assigning through the setter removes any earlier subscription first.
        this.subscribeActivitiesToken = this.chatWorker.subscribeActivities { success, channels, _ ->
            if (channels != null && channels.isNotEmpty() && success) {
                // If no context can be resolved, the update is dropped without a broadcast.
                val context = this.dependencies.resolveContext() ?: return@subscribeActivities
                val intent = Intent().apply {
                    this.action = "com.zalmerix.jiffycore.action.CHAT_ACTIVITIES"
                    // The channels are copied into an ArrayList because putStringArrayListExtra
                    // only accepts that type.
                    this.putStringArrayListExtra("com.zalmerix.jiffycore.CHANNELS", ArrayList(channels))
                }

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
    }

    public fun unsubscribeActivities() {
        // Setting null triggers the setter, which removes the current subscription and leaves none
        // open.
        this.subscribeActivitiesToken = null
    }
}
