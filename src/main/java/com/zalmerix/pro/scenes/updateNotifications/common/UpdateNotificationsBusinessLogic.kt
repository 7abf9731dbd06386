/*
 * Declares the two scene actions: loading current subscriptions and saving a changed subscription
 * request.
 */
package com.zalmerix.pro.scenes.updateNotifications.common

import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionModels

interface UpdateNotificationsBusinessLogic {
    fun fetchSubscriptions()
    fun updateSubscriptions(subscriptions: SubscriptionModels.Request)
}
