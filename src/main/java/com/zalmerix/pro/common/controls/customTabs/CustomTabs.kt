package com.zalmerix.pro.common.controls.customTabs

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens web pages in a Custom Tab of the user's browser.
 */
class CustomTabs {
    fun openTab(activity: Activity, url: String) {
        CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
    }
}
