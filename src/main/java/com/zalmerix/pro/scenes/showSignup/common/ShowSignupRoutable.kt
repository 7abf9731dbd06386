/*
 * Router contract for the signup scene, extending AppRoutable with a single navigation step after
 * a successful signup.
 */
package com.zalmerix.pro.scenes.showSignup.common

import com.zalmerix.pro.common.routers.AppRoutable

interface ShowSignupRoutable : AppRoutable {
    fun successfulSignup()
}
