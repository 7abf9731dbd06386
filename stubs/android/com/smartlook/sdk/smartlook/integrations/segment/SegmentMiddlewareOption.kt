// Stand-in for the Smartlook session-recording SDK (not served): nothing is recorded or sent.
package com.smartlook.sdk.smartlook.integrations.segment

enum class SegmentMiddlewareOption(val code: Byte) {
    ENABLE_CUSTOM_EVENTS(0x01),
    ENABLE_SCREEN_EVENTS(0x02),
    ENABLE_IDENTIFY(0x04),
    ENABLE_ALIAS(0x08),
    ENABLE_DEFAULT(0x0F)
}
