/*
 * Declares one no-argument callback, didAuthenticate, for implementers to receive.
 */
package com.zalmerix.pro.scenes.showLogin.common

interface AuthenticationDelegate {

    fun didAuthenticate()
}
