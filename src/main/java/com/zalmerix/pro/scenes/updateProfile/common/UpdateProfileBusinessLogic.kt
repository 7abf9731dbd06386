/*
 * Declares the two profile actions the scene's view can trigger.
 */
package com.zalmerix.pro.scenes.updateProfile.common

interface UpdateProfileBusinessLogic {
    fun fetchProfile()
    fun update(profile: UpdateProfileModels.Request)
}
