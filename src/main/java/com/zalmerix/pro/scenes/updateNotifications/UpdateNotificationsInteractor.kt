/*
 * Forwards fetch and update requests to the subscription worker and turns each callback into a
 * presenter call. Both paths count a result as success only when success is true and a
 * subscription type is present. Otherwise the presenter gets the worker's error, or an
 * unknown-reason error when the worker gave none.
 */
package com.zalmerix.pro.scenes.updateNotifications

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsWorkerType
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionModels
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionType
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsBusinessLogic
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsModels
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsPresentable

class UpdateNotificationsInteractor(
    val presenter: UpdateNotificationsPresentable,
    val subscriptionsWorker: SubscriptionsWorkerType
) : UpdateNotificationsBusinessLogic {

    override fun fetchSubscriptions() {
        // For example, success true with a null subscription type still goes to the error branch
        // and, if error is also null, presents DataError.UnknownReason(null).
        subscriptionsWorker.fetch { success: Boolean, subscriptionType: SubscriptionType?, error: DataError? ->
            if (subscriptionType != null && success) {
                val response = UpdateNotificationsModels.Response(subscriptionType)
                presenter.presentFetchedSubscriptions(response)
            } else {
                presenter.presentFetchedSubscriptions(error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun updateSubscriptions(subscriptions: SubscriptionModels.Request) {
        // Mirrors the fetch rule. On success the presenter both refreshes the switches and reports
        // the save.
        subscriptionsWorker.update(subscriptions) { success: Boolean, subscriptionType: SubscriptionType?, error: DataError? ->
            if (subscriptionType != null && success) {
               val response = UpdateNotificationsModels.Response(subscriptionType)
                presenter.presentUpdatedSubscriptions(response)
            } else {
                presenter.presentUpdatedSubscriptions(error ?: DataError.UnknownReason(null))
            }
        }
    }
}
