/*
 * Turns interactor results into calls on a display held through a weak reference. If that
 * reference is null or cleared, every call is silently dropped. Profile responses are reshaped
 * into a ProfileViewModel, and the other results pass through unchanged.
 */
package com.zalmerix.pro.scenes.showSettings

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.ProfileViewModel
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsDisplayable
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.OptionViewModel
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.Response
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsPresentable
import java.lang.ref.WeakReference
import java.text.DecimalFormat

class ShowSettingsPresenter(private val fragment: WeakReference<ShowSettingsDisplayable>?): ShowSettingsPresentable {
    override fun presentFetchedOptions(viewModel: ArrayList<OptionViewModel>) {
        fragment?.get()?.displayFetchedOptions(viewModel)
    }

    override fun presentFetchedProfile(response: Response) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 4.567 gives "4.57" and
        // 4.0 gives "4".
        val df = DecimalFormat("#.##")
        // The name is first and last name joined by one space. The company, service and verified
        // fields become null when the response has no company. The rating is given both as
        // formatted text and as the raw starValue.
        val model = ProfileViewModel(
                name = response.professional.firstName + " " + response.professional.lastName,
                profileImage = response.professional.profilePictureURL,
                company = response.company?.name,
                service = response.company?.serviceIDs,
                verified = response.company?.approved,
                jobCount = String.format("%d" ,response.professional.jobsCompleted),
                rating = df.format(response.professional.rating),
                starValue = response.professional.rating,

                uid = response.professional.uid,
                slug = response.professional.slug,
                phoneNumberE164 = response.professional.phoneNumber
        )
        this.fragment?.get()?.displayFetchedProfile(model)
    }

    override fun presentFetchedProfile(error: DataError) {
        // Profile errors go to the display's general handleError, while rank-tier errors below go
        // to displayFetchedRankTier.
        this.fragment?.get()?.handleError(error)
    }

    override fun presentFetchedRankTier(viewModel: ProfileViewModel) {
        this.fragment?.get()?.displayFetchedRankTier(viewModel)
    }

    override fun presentFetchedRankTier(error: DataError) {
        this.fragment?.get()?.displayFetchedRankTier(error)
    }
}
