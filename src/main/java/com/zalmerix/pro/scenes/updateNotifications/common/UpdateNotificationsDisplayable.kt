/*
 * The display side of the scene gets a flag view model after a fetch, but only a bare signal after
 * an update.
 */
package com.zalmerix.pro.scenes.updateNotifications.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface UpdateNotificationsDisplayable : AppDisplayable {
    fun displayFetchedSubscriptions(viewModel: UpdateNotificationsModels.ViewModel)
    fun displayUpdatedSubscriptions()
}
