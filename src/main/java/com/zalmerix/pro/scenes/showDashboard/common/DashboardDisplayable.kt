/*
 * What the dashboard presenter calls on its screen: the profile card, the unread chat count, the
 * rank tier or its error, and which kinds of service the company offers.
 */
package com.zalmerix.pro.scenes.showDashboard.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface DashboardDisplayable : AppDisplayable {
    fun displayFetchedProfile(viewModel: DashboardModels.ProfileViewModel)
    fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel)
    fun displayFetchedRankTier(viewModel: DashboardModels.ProfileViewModel)
    fun displayFetchedRankTier(error: DataError)
    fun displayFetchedServiceTypeInfo(hasNonQuotedServices: Boolean, hasQuotedServices: Boolean)
}
