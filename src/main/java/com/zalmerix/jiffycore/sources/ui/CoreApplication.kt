/*
 * Extends the pluggable application with one local broadcast receiver, registered in onCreate. The
 * receiver turns login, logout and device-token intents into delegate calls on the registered
 * services. Each service is checked by type for each intent, so a service gets only the callbacks
 * of the delegates it implements. A service implementing neither delegate is passed over silently.
 */
package com.zalmerix.jiffycore.sources.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalmerix.jiffycore.sources.extensions.ACTION_JIFFY_REFRESHED_DEVICE_TOKEN
import com.zalmerix.jiffycore.sources.extensions.CORE_AUTHENTICATION_DID_LOGIN
import com.zalmerix.jiffycore.sources.extensions.CORE_AUTHENTICATION_DID_LOGOUT
import com.zalmerix.jiffycore.sources.extensions.DEVICE_TOKEN
import com.zalmerix.jiffycore.sources.extensions.USER_ID
import com.zalmerix.jiffycore.sources.protocols.AuthenticationServiceDelegate

/**
 * The application: forwards its lifecycle to the services, and hands the login, logout and
 * device-token broadcasts to the services that implement their delegates.
 */
open class CoreApplication : PluggableApplication() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing user id extra reads as 0, and that 0 is what the login and logout
            // delegates then receive.
            val userID = intent.getIntExtra(USER_ID, 0)
            // Iterates over a copy of services, so a callback that adds or removes a service does
            // not disturb this loop.
            services.toList().forEach { service ->
                when (intent.action) {
                    CORE_AUTHENTICATION_DID_LOGIN -> (service as? AuthenticationServiceDelegate)?.authenticationDidLogin(userID)
                    CORE_AUTHENTICATION_DID_LOGOUT -> (service as? AuthenticationServiceDelegate)?.authenticationDidLogout(userID)
                    // A token broadcast without the DEVICE_TOKEN string extra reaches no service
                    // at all.
                    ACTION_JIFFY_REFRESHED_DEVICE_TOKEN -> intent.getStringExtra(DEVICE_TOKEN)?.let {
                        (service as? PushNotificationServiceDelegate)?.onTokenRefresh(it)
                    }
                }
            }
        }
    }

    override fun onCreate() {
        val filter = IntentFilter().apply {
            addAction(CORE_AUTHENTICATION_DID_LOGIN)
            addAction(CORE_AUTHENTICATION_DID_LOGOUT)
            addAction(ACTION_JIFFY_REFRESHED_DEVICE_TOKEN)
        }
        // LocalBroadcastManager delivers only intents sent within this process through its own
        // sendBroadcast, on the main thread. The receiver is registered before super.onCreate
        // runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        super.onCreate()
    }
}
