// Stand-in for the Smartlook session-recording SDK (not served): nothing is recorded or sent.
package com.smartlook.sdk.smartlook

import com.smartlook.sdk.smartlook.analytics.identify.UserProperties
import com.smartlook.sdk.smartlook.integrations.model.FirebaseCrashlyticsIntegration

/**
 * Each method ignores its argument; the key and identifiers go nowhere.
 */
object Smartlook {
    class SetupOptions(val apiKey: String)

    class SetupOptionsBuilder(private val apiKey: String) {
        fun build() = SetupOptions(apiKey)
    }

    @JvmStatic fun setup(options: SetupOptions) {}
    @JvmStatic fun enableIntegration(integration: FirebaseCrashlyticsIntegration) {}
    @JvmStatic fun setUserIdentifier(identifier: String) {}
    @JvmStatic fun setUserProperties(properties: UserProperties) {}
    @JvmStatic fun startRecording() {}
}
