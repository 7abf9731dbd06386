/*
 * Declares presentAuthenticated overloads, one taking an account response and one a DataError, for
 * the two login outcomes.
 */
package com.zalmerix.pro.scenes.showLogin.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.models.AccountModels

interface ShowLoginPresentable {

    fun presentAuthenticated(response: AccountModels.Response)
    fun presentAuthenticated(error: DataError)
}
