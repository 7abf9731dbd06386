/*
 * Takes the outcome of each operation as an overload pair: a Response on success or a DataError on
 * failure.
 */
package com.zalmerix.pro.scenes.updateNotifications.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface UpdateNotificationsPresentable {
    fun presentFetchedSubscriptions(response: UpdateNotificationsModels.Response)
    /**
     * Kotlin picks between same-named overloads by the argument's type.
     */
    fun presentFetchedSubscriptions(error: DataError)
    fun presentUpdatedSubscriptions(response: UpdateNotificationsModels.Response)
    fun presentUpdatedSubscriptions(error: DataError)
}
