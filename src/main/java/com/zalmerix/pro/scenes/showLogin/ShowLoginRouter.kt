/*
 * Routes the login scene through a weakly held fragment; a successful login only calls
 * dismiss(true).
 */
package com.zalmerix.pro.scenes.showLogin

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginRoutable
import java.lang.ref.WeakReference

class ShowLoginRouter(override var fragment: WeakReference<Fragment>) : ShowLoginRoutable {
    override fun successfulLogin() {
        this.dismiss(true)
    }
}
