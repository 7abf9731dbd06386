/*
 * Turns worker results into view calls on the fragment. The fragment is held through an optional
 * WeakReference, so results for a fragment that is gone or cleared are dropped silently. A
 * successful update reuses the fetch mapping, which refreshes the form fields before the view is
 * told the save is finished.
 */
package com.zalmerix.pro.scenes.updateProfile

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalsModels
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileDisplayable
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileModels
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfilePresentable

import java.lang.ref.WeakReference

class UpdateProfilePresenter(private val fragment: WeakReference<UpdateProfileDisplayable>?) :
    UpdateProfilePresentable {
    override fun presentFetchedProfile(response: ProfessionalsModels.Response) {
        UpdateProfileModels.ViewModel(
            firstName = response.professional.firstName,
            lastName = response.professional.lastName,
            email = response.professional.email,
            phoneNumber = response.professional.phoneNumber
        ).apply {
            // Does nothing if the reference is null or the fragment has been collected.
            fragment?.get()?.displayFetchedProfile(viewModel = this)
        }
    }

    override fun presentFetchedProfile(error: DataError) {
        fragment?.get()?.handleError(error = error)
    }

    override fun presentUpdatedProfile(response: ProfessionalsModels.Response) {
        // The saved values are shown first, so the view already holds the server's data when
        // displayUpdatedProfile runs.
        presentFetchedProfile(response = response)
        fragment?.get()?.displayUpdatedProfile()
    }

    override fun presentUpdatedProfile(error: DataError) {
        fragment?.get()?.handleError(error = error)
    }
}
