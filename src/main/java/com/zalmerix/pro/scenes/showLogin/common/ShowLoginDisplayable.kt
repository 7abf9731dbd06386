/*
 * Declares two displayAuthenticated overloads: one takes a login ViewModel, the other a DataError.
 */
package com.zalmerix.pro.scenes.showLogin.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ShowLoginDisplayable {

    fun displayAuthenticated(response: ShowLoginModels.ViewModel)
    fun displayAuthenticated(error: DataError)

}
