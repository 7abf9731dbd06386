// Stand-in for the Smartlook session-recording SDK (not served): nothing is recorded or sent.
package com.smartlook.sdk.smartlook.analytics.video.model.annotation

object ViewType {
    const val ACTIVITY = "activity"
}

object ViewState {
    const val START = "start"
}
