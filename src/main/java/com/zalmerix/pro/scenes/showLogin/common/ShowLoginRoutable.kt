/*
 * Extends AppRoutable with one successfulLogin routing hook.
 */
package com.zalmerix.pro.scenes.showLogin.common

import com.zalmerix.pro.common.routers.AppRoutable

interface ShowLoginRoutable: AppRoutable {

    fun successfulLogin()
}
