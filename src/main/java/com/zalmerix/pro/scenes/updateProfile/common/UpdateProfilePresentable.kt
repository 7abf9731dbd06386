/*
 * Declares the presenter outputs. Each operation is overloaded by argument type, with a Response
 * variant for success and a DataError variant for failure.
 */
package com.zalmerix.pro.scenes.updateProfile.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalsModels

interface UpdateProfilePresentable {
    fun presentFetchedProfile(response: ProfessionalsModels.Response)
    fun presentFetchedProfile(error: DataError)
    fun presentUpdatedProfile(response: ProfessionalsModels.Response)
    fun presentUpdatedProfile(error: DataError)
}
