/*
 * Relays interactor results to the display through a weak reference, so results are dropped when
 * the reference or its target is gone. On success an empty ViewModel is sent, and nothing from the
 * response is passed on.
 */
package com.zalmerix.pro.scenes.showLogin

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.account.models.AccountModels
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginDisplayable
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginModels
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginPresentable
import java.lang.ref.WeakReference

class ShowLoginPresenter(private val activity: WeakReference<ShowLoginDisplayable>?) : ShowLoginPresentable {
    override fun presentAuthenticated(response: AccountModels.Response) {
        activity?.get()?.displayAuthenticated(ShowLoginModels.ViewModel())
    }

    override fun presentAuthenticated(error: DataError) {
        activity?.get()?.displayAuthenticated(error)
    }
}
