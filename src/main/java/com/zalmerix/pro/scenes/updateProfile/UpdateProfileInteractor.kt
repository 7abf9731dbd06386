/*
 * Loads and saves the signed-in professional's profile. Each entry point reads the stored user ID
 * from preferences, passes it to the professionals worker, and sends the worker's result to the
 * presenter. A missing ID reports DataError.NonExistent without calling the worker. Fetch results
 * go to presentFetchedProfile and update results go to presentUpdatedProfile, so the presenter can
 * tell the two flows apart.
 */
package com.zalmerix.pro.scenes.updateProfile

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalsModels
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileBusinessLogic
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileModels
import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfilePresentable

class UpdateProfileInteractor(
    private val presenter: UpdateProfilePresentable,
    private val preferencesWorker: PreferencesWorkerType,
    private val professionalsWorker: ProfessionalsWorkerType,
) : UpdateProfileBusinessLogic {
    override fun fetchProfile() {
        // If no user ID is stored, the elvis branch below reports NonExistent, so the screen gets
        // an error instead of a silent no-op.
        preferencesWorker.get<Int>(DefaultsKeys.userID)?.let { userId ->
            professionalsWorker.fetch(id = userId) { success, professional, error ->
                if (professional != null && success) {
                    presenter.presentFetchedProfile(ProfessionalsModels.Response(professional = professional))
                } else {
                    // A callback that says success but gives a null professional also lands here.
                    // A null error is replaced with UnknownReason(null), so the presenter always
                    // gets a DataError.
                    presenter.presentFetchedProfile(error = error ?: DataError.UnknownReason(null))
                }
            }
        } ?: presenter.presentFetchedProfile(error = DataError.NonExistent)
    }

    override fun update(profile: UpdateProfileModels.Request) {
        // Only these four fields are copied into the worker request; anything else on the form
        // request is not sent.
        preferencesWorker.get<Int>(DefaultsKeys.userID)?.let { userId ->
            professionalsWorker.update(
                id = userId,
                request = ProfessionalsModels.Request(
                    firstName = profile.firstName,
                    lastName = profile.lastName,
                    email = profile.email,
                    phoneNumber = profile.phoneNumber
                )
            ) { success, professional, error ->
                if (professional != null && success) {
                    presenter.presentUpdatedProfile(ProfessionalsModels.Response(professional = professional))
                } else {
                    presenter.presentUpdatedProfile(error = error ?: DataError.UnknownReason(null))
                }
            }
        } ?: presenter.presentUpdatedProfile(error = DataError.NonExistent)
    }
}
