/*
 * Forwards Segment payloads to an EventTracker. The Middleware built by createMiddleware sends
 * each payload to a handler chosen by its type, then passes the same payload down the chain. A
 * byte bitmask of options, set at creation, decides which types are forwarded.
 */
package segment.middleware

import com.segment.analytics.Middleware
import com.segment.analytics.integrations.BasePayload
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewState
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewType
import com.smartlook.sdk.smartlook.integrations.segment.SegmentMiddlewareOption
import org.json.JSONObject
import sdk.analytics.core.tracking.EventTracker
import kotlin.experimental.and
import kotlin.experimental.or

class SegmentMiddleware {
    /**
     * Created on first use, so payloads filtered out by the options never build a tracker.
     */
    private val tracker: Lazy<EventTracker> = lazy { TrackerFactory.create() }

    /**
     * Stays null until createMiddleware runs; while null, isOptionEnabled returns false for every
     * option.
     */
    private var enabledOptions: Byte? = null

    /**
     * A null list selects ENABLE_DEFAULT. An empty list combines to 0, which disables every option
     * with a nonzero code. Each call overwrites the shared mask, which also affects middlewares
     * already returned.
     */
    fun createMiddleware(options: List<SegmentMiddlewareOption>? = null) = Middleware {
        // Handling runs before proceed, so tracker calls happen ahead of downstream middleware.
        it.payload().dispatch()
        it.proceed(it.payload())
    }.also { enabledOptions = options?.combineOptions() ?: SegmentMiddlewareOption.ENABLE_DEFAULT.code }

    private fun BasePayload.dispatch() {
        when (type()) {
            BasePayload.Type.alias -> if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_ALIAS)) handleAlias()
            BasePayload.Type.identify -> if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_IDENTIFY)) handleIdentify()
            BasePayload.Type.screen -> if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_SCREEN_EVENTS)) handleScreen()
            BasePayload.Type.track -> if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_CUSTOM_EVENTS)) handleTrack()
            BasePayload.Type.group -> {
                // Group payloads are not handled
            }
            else -> {}
        }
    }

    private fun BasePayload.handleTrack() {
        // Payloads without a string event are skipped. Properties, when they are a map, reach the
        // tracker as JSON.
        val event = getStringValue("event") ?: return
        val properties = getMapValue("properties")
        when (properties == null) {
            true -> tracker.value.trackCustomEvent(event)
            else -> tracker.value.trackCustomEventWithProperties(event, JSONObject(properties))
        }
    }

    private fun BasePayload.handleScreen() {
        val screenName = getStringValue("name") ?: return
        tracker.value.trackNavigationEvent(screenName, ViewType.ACTIVITY, ViewState.START)
    }

    private fun BasePayload.handleAlias() {
        val userId = this.userId() ?: return
        tracker.value.setUserIdentifier(userId)
    }

    private fun BasePayload.handleIdentify() {
        userId()?.let { userId ->
            tracker.value.setUserIdentifier(userId)
        }

        getMapValue("traits")?.let { traits ->
            tracker.value.setUserProperties(JSONObject(traits), false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun BasePayload.getMapValue(key: String): Map<String, Any>? {
        val value = get(key) ?: return null

        // The cast is unchecked, so the keys are never verified to be strings.
        return if (value is Map<*, *>) value as Map<String, Any> else null
    }

    private fun BasePayload.getStringValue(key: String): String? {
        val value = get(key) ?: return null

        return if (value is String) value else null
    }

    // An option is enabled when all of its bits are set in the combined mask
    private fun isOptionEnabled(option: SegmentMiddlewareOption) =
        enabledOptions?.and(option.code)?.toByte() == option.code

    private fun List<SegmentMiddlewareOption>.combineOptions(): Byte {
        // Bitwise OR of every option code; for example, codes 0x01 and 0x04 give 0x05.
        var value: Byte = 0x00

        this.forEach {
            value = value.or(it.code)
        }

        return value
    }

    companion object
}
