/*
 * Handles the result of a region update. On success it stores the returned region on the fragment
 * and reloads the fragment's UI. On failure it shows a popup error instead.
 */
package com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.common.localizedDescription
import com.zalmerix.pro.common.extensions.showPopupError

/**
 * Handles the result of updating the user region from the onboarding status screen.
 */
internal class UserRegionUpdateCallback(private val fragment: OnBoardStatusFragment): (Boolean, String?, DataError?) -> Unit {
    override fun invoke(isSuccess: Boolean, userRegion : String?, error: DataError?) {
        if (isSuccess) {
            // A null region on success is stored as an empty string.
            fragment.userRegion = userRegion ?: ""
            fragment.loadUI()
        } else {
            // When no error object is given, the message falls back to the description of
            // DataError.UnknownReason(null).
            val errorString = "Update region in status page failed: ${error?.localizedDescription() ?: DataError.UnknownReason(null).localizedDescription()}"
            fragment.showPopupError(errorString)
        }
    }
}
