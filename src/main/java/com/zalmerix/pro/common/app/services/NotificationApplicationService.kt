/*
 * Registers this device's Firebase Cloud Messaging token with the professionals store on login,
 * and again whenever the token refreshes while the user is authorized, and deletes the token on
 * logout. Both workers are resolved lazily from the dependency container on first use. Login and
 * refresh build the same RegisterRequest and differ only in where the token comes from: login asks
 * Firebase for it asynchronously, while refresh receives it as an argument.
 */
package com.zalmerix.pro.common.app.services

import com.google.firebase.messaging.FirebaseMessaging
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.protocols.AuthenticationServiceDelegate
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffycore.sources.ui.PushNotificationServiceDelegate
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsStore
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.users.models.DeviceModels
import com.zalmerix.pro.common.extensions.appVersionName

class NotificationApplicationService: ApplicationService, HasDependencies, AuthenticationServiceDelegate, PushNotificationServiceDelegate {
    /**
     * Used only through a cast to ProfessionalsStore, so the resolved worker must be that class or
     * the cast throws ClassCastException.
     */
    private val professionalsWorker: ProfessionalsWorkerType by lazy {
        dependencies.resolveProfessionalsWorker()
    }
    private val authenticationWorker: AuthenticationWorkerType by lazy {
        dependencies.resolveAuthenticationWorker()
    }

    override fun authenticationDidLogin(userID: Int) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure nothing is registered and the error is only logged.
                LogHelper.e(message = "Fetching FCM registration token failed ${task.exception}")
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            // appVersion is null when no context resolves, because of the safe call.
            val request = DeviceModels.RegisterRequest(deviceToken = token, appVersion = dependencies.resolveContext()?.appVersionName)
            (professionalsWorker as ProfessionalsStore).subscribeForRemoteNotifications(request)
        }
    }

    override fun authenticationDidLogout(userID: Int) {
        FirebaseMessaging.getInstance().deleteToken()
    }

    override fun onTokenRefresh(deviceToken: String) {
        // A refresh that arrives while logged out is dropped, and the next login fetches the
        // current token itself.
        if (authenticationWorker.isAuthorized()) {
            val request = DeviceModels.RegisterRequest(deviceToken = deviceToken, appVersion = dependencies.resolveContext()?.appVersionName)
            (professionalsWorker as ProfessionalsStore).subscribeForRemoteNotifications(request)
        }
    }
}
