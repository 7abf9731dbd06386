// Stand-in for the Smartlook session-recording SDK (not served): nothing is recorded or sent.
package sdk.analytics.core.tracking

import org.json.JSONObject

interface EventTracker {
    fun trackCustomEvent(name: String)
    fun trackCustomEventWithProperties(name: String, properties: JSONObject)
    fun trackNavigationEvent(name: String, viewType: String, viewState: String)
    fun setUserIdentifier(identifier: String)
    fun setUserProperties(properties: JSONObject, immutable: Boolean)
}
