/*
 * Prepares the app for a test session as a given professional by forcing production mode, marking
 * testing mode in preferences, clearing sync data and storing the supplied token. It then fetches
 * secondary seed data asynchronously and, once a professional comes back, saves its id and uid and
 * starts the launch sync. The closing log line runs right after the fetch is started, so it
 * reflects the state before the callback.
 */
package com.zalmerix.pro.common.app.services

import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.Environment
import com.zalmerix.jiffycore.sources.enums.SecurityProperty
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffycore.sources.security.SecurityWorkerType
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.data.SyncStore
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.seed.SeedStore
import com.zalmerix.jiffypro.sources.stores.seed.SeedWorkerType

class TestingProfessionalApplicationService(val email: String, val token: String) : ApplicationService, HasDependencies {
    private val securityWorker: SecurityWorkerType by lazy {
        dependencies.resolveSecurityWorker()
    }
    private val preferencesWorker: PreferencesWorkerType by lazy {
        dependencies.resolvePreferencesWorker()
    }
    private val syncWorker: SyncWorkerType by lazy {
        dependencies.resolveSyncWorker()
    }
    private val seedWorker: SeedWorkerType by lazy {
        dependencies.resolveSeedWorker()
    }

    override fun onCreate() {
        // Assigned before any of the lazily resolved workers is first accessed below.
        Environment.mode = Environment.PRODUCTION

        preferencesWorker.set(true, key = DefaultsKey("IS_APP_IN_TESTING_MODE", type = false))
        // Cleared before the new token is stored and before syncOnLaunch runs in the callback.
        syncWorker.clear()
        securityWorker.set(token)

        (seedWorker as SeedStore).fetchSecondary { success, request, error ->
            if (request == null) {
                return@fetchSecondary
            }

            val professional = request.professional ?: return@fetchSecondary

            preferencesWorker.set(professional.id, key = DefaultsKeys.userID)
            preferencesWorker.set(professional.uid, key = DefaultsKeys.userUID)
            securityWorker.setPoints(professional.uid)
            (syncWorker as SyncStore).syncOnLaunch()
        }

        // Logs only whether a JWT is present, never its value.
        LogHelper.e(TestingProfessionalApplicationService::class.java.simpleName, "JWT present: ${securityWorker.get(SecurityProperty.JWT) != null}")
    }
}
