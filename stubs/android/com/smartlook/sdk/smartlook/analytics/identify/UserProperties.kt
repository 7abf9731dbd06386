// Stand-in for the Smartlook session-recording SDK (not served): nothing is recorded or sent.
package com.smartlook.sdk.smartlook.analytics.identify

class UserProperties {
    fun putEmail(email: String?) = this
    fun putName(name: String?) = this
}
