// Stand-in for the Smartlook session-recording SDK (not served): nothing is recorded or sent.
package com.smartlook.sdk.smartlook.integrations.model

class FirebaseCrashlyticsIntegration
