/*
 * Turns a subscription response into a view model of three booleans and passes it, or an error, to
 * the displayable held through a weak reference. Each call does nothing when the reference is null
 * or its target has been collected.
 */
package com.zalmerix.pro.scenes.updateNotifications

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsDisplayable
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsModels
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsPresentable
import java.lang.ref.WeakReference

class UpdateNotificationsPresenter(val fragment: WeakReference<UpdateNotificationsDisplayable>?): UpdateNotificationsPresentable {

    override fun presentFetchedSubscriptions(response: UpdateNotificationsModels.Response) {
        // The subscription's alert flag drives the push switch, and email and text map by name.
        val viewModel = UpdateNotificationsModels.ViewModel(
            isEmailEnabled = response.subscription.email,
            isTextEnabled = response.subscription.text,
            isPushEnabled = response.subscription.alert
        )
        fragment?.get()?.displayFetchedSubscriptions(viewModel)
    }

    override fun presentFetchedSubscriptions(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    override fun presentUpdatedSubscriptions(response: UpdateNotificationsModels.Response) {
        // Reusing the fetch path sets the switches to the state the worker returned before the
        // saved message and spinner hide run.
        presentFetchedSubscriptions(response)
        fragment?.get()?.displayUpdatedSubscriptions()
    }

    override fun presentUpdatedSubscriptions(error: DataError) {
        fragment?.get()?.handleError(error)
    }
}
