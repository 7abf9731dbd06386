// Stand-in for the Smartlook session-recording SDK (not served): nothing is recorded or sent.
package segment.middleware

import org.json.JSONObject
import sdk.analytics.core.tracking.EventTracker

object TrackerFactory {
    fun create(): EventTracker = object : EventTracker {
        override fun trackCustomEvent(name: String) {}
        override fun trackCustomEventWithProperties(name: String, properties: JSONObject) {}
        override fun trackNavigationEvent(name: String, viewType: String, viewState: String) {}
        override fun setUserIdentifier(identifier: String) {}
        override fun setUserProperties(properties: JSONObject, immutable: Boolean) {}
    }
}
