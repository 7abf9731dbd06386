package com.zalmerix.jiffycore.sources.ui

/**
 * Basic interface to receive notifications on new tokens
 */
interface PushNotificationServiceDelegate {

    /**
     * Called with each newly issued device token, never null.
     */
    fun onTokenRefresh(deviceToken:String)
}
