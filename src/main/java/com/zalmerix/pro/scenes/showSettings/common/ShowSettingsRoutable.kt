/*
 * Navigation the settings screen can request: details, notifications or contact page.
 */
package com.zalmerix.pro.scenes.showSettings.common

import com.zalmerix.pro.common.routers.AppRoutable

interface ShowSettingsRoutable : AppRoutable {
    fun showDetails()
    fun showNotifications()
    fun showContactUs()
}
