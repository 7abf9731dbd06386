package com.zalmerix.pro.scenes.updateProfile.common

/**
 * Request holds the values sent to the server, ViewModel the values shown in the form.
 */
sealed class UpdateProfileModels {
    class Request(val firstName: String,
                  val lastName: String,
                  val email: String,
                  val phoneNumber: String) : UpdateProfileModels()
    class ViewModel(val firstName: String,
                    val lastName: String,
                    val email: String,
                    val phoneNumber: String) : UpdateProfileModels()
}
