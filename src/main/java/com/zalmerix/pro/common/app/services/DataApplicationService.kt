package com.zalmerix.pro.common.app.services

import android.app.Activity
import com.zalmerix.jiffycore.sources.extensions.SHOULD_SUPPRESS_SYNC_PAYLOADS
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies

/**
 * Keeps the local store in sync with the server: the initial and secondary payloads are pulled
 * when the app launches signed in, and again each time it comes back to the foreground.
 */
class DataApplicationService : ApplicationService, HasDependencies {
    private val authenticationWorker: AuthenticationWorkerType by lazy { dependencies.resolveAuthenticationWorker() }
    private val syncWorker: SyncWorkerType by lazy { dependencies.resolveSyncWorker() }
    private var startedActivities = 0
    private var inBackground = false

    override fun onCreate() {
        if (authenticationWorker.isAuthorized()) {
            syncWorker.syncOnLaunch()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        inBackground = startedActivities == 0
    }

    /**
     * An activity opened right after login (which has just synced) asks not to sync again.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity.intent?.getBooleanExtra(SHOULD_SUPPRESS_SYNC_PAYLOADS, false) == true) {
            activity.intent.removeExtra(SHOULD_SUPPRESS_SYNC_PAYLOADS)
            inBackground = false
            return
        }
        if (inBackground && authenticationWorker.isAuthorized()) {
            syncWorker.syncOnResume()
        }
        inBackground = false
    }

}
