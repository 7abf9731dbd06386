/*
 * Turns the dashboard interactor's results into view models and passes them, or the errors, to the
 * dashboard display. The display is held weakly, so the presenter does not keep the screen alive.
 */
package com.zalmerix.pro.scenes.showDashboard

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.scenes.showDashboard.common.DashboardDisplayable
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.ProfileViewModel
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.Response
import java.lang.ref.WeakReference

/**
 * A collected fragment makes every present call a silent no-op.
 */
class DashboardPresenter(private val fragment: WeakReference<DashboardDisplayable>) {

    /**
     * The name is first and last name joined by one space; for example, firstName "A" and lastName
     * "B" give "A B".
     */
    fun presentFetchedProfile(response: Response) {
        // Company fields are null when the professional has no company; a null approval sends
        // the dashboard to onboarding.
        val model = ProfileViewModel(
                name = response.professional.firstName + " " + response.professional.lastName,
                profileImage = response.professional.profilePictureURL,
                uid = response.professional.uid,
                slug = response.professional.slug,
                isCompanyApproved = response.company?.approved,
                servicesList = response.company?.serviceIDs,
                ratingStars = response.professional.rating,
                quotedServiceFeeRate = response.company?.quotedFeeRate,
                regularServiceFeeRate = response.company?.regularFeeRate
        )
        fragment.get()?.displayFetchedProfile(model)
    }

    /**
     * Profile errors go to the display's general handleError, not to a callback specific to the
     * profile.
     */
    fun presentFetchedProfile(error: DataError) {
        fragment.get()?.handleError(error)
    }

    fun presentFetchedUnreadChatCount(response: AppChatModels.FetchedUnreadResponse) {
        // A positive count becomes its decimal text, for example 7 gives "7"; zero or a negative
        // count gives null.
        val viewModel = AppChatModels.UnreadChatViewModel(
                count = if (response.count > 0) String.format("%d", response.count) else null
        )
        fragment.get()?.displayFetchedUnreadChatCount(viewModel)
    }

    /**
     * The interactor has set lifeTimeTotalCount and tier before this call; the view model passes
     * through unchanged.
     */
    fun presentFetchedRankTier(viewModel: ProfileViewModel) {
        fragment.get()?.displayFetchedRankTier(viewModel)
    }

    fun presentFetchedRankTier(error: DataError) {
        fragment.get()?.displayFetchedRankTier(error)
    }

    /**
     * The two flags pass through in the same order: non-quoted first, then quoted.
     */
    fun presentFetchedServiceTypeInfo(hasNonQuotedServices: Boolean, hasQuotedServices: Boolean) {
        fragment.get()?.displayFetchedServiceTypeInfo(hasNonQuotedServices, hasQuotedServices)
    }
}
