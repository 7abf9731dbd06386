/*
 * Starts Smartlook session recording when the application is created, after setting it up with the
 * configured API key and enabling its Firebase Crashlytics integration. It then fetches the
 * current professional asynchronously and, when that succeeds, sets the user identifier and the
 * email and name properties before recording starts. Recording is started in both branches of the
 * callback, so a failed fetch still records, only without identity.
 */
package com.zalmerix.pro.common.app.services

import android.app.Application
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.preferences.smartlookApiKey
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.smartlook.sdk.smartlook.Smartlook
import com.smartlook.sdk.smartlook.analytics.identify.UserProperties
import com.smartlook.sdk.smartlook.integrations.model.FirebaseCrashlyticsIntegration

class SmartlookApplicationService : ApplicationService, HasDependencies {
    private val constants: ConstantsType by lazy {
        dependencies.resolveConstants()
    }
    private val context: Application by lazy {
        // Force-unwrapped, so reading this property requires dependencies.application to be set.
        dependencies.application!!
    }
    private val professionalsWorker: ProfessionalsWorkerType by lazy {
        dependencies.resolveProfessionalsWorker()
    }

    override fun onCreate() {
        // 1. Setup Smartlook SDK
        val setupOptions = Smartlook.SetupOptionsBuilder(constants.smartlookApiKey).build()
        // Setup comes before every other Smartlook call in onCreate.
        Smartlook.setup(setupOptions)

        // 2. Set user identifier of this user
        Smartlook.enableIntegration(FirebaseCrashlyticsIntegration())
        professionalsWorker.fetchCurrent { success, professional, error ->
            // Ensure we have the current professional
            if (professional == null || !success) {
                Smartlook.startRecording()
                return@fetchCurrent
            }
            // 1. Set identifier
            Smartlook.setUserIdentifier(professional.uid)

            // 1. Set other user properties if needed
            val props = UserProperties()
            props.putEmail(professional.email)
            props.putName(professional.fullName)
            Smartlook.setUserProperties(props)

            // 2. Start recording only after these steps are completed
            Smartlook.startRecording()
        }
    }
}
