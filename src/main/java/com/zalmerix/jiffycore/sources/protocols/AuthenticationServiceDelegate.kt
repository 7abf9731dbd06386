/*
 * Callbacks for login and logout events, each given the affected user's numeric ID.
 */
package com.zalmerix.jiffycore.sources.protocols

interface AuthenticationServiceDelegate {
    fun authenticationDidLogin(userID: Int)
    fun authenticationDidLogout(userID: Int)
}
