/*
 * Holds the scene's two data shapes: a Response wrapping one SubscriptionType, and a ViewModel of
 * three channel flags.
 */
package com.zalmerix.pro.scenes.updateNotifications.common

import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionType

sealed class UpdateNotificationsModels {
    class Response(val subscription: SubscriptionType) : UpdateNotificationsModels()
    /**
     * Each flag says whether push, text or email notifications are switched on.
     */
    class ViewModel(val isPushEnabled: Boolean,
                    val isTextEnabled: Boolean,
                    val isEmailEnabled: Boolean) : UpdateNotificationsModels()
}
