/*
 * Declares the view callbacks: show the profile fields, and signal that saving has finished.
 */
package com.zalmerix.pro.scenes.updateProfile.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface UpdateProfileDisplayable: AppDisplayable {
    fun displayFetchedProfile(viewModel: UpdateProfileModels.ViewModel)
    fun displayUpdatedProfile()
}
