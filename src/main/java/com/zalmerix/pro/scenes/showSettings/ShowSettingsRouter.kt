/*
 * Opens the three screens reached from settings by replacing the base_fragment container through
 * the held fragment's fragmentManager, using the same slide animations each time. Each transaction
 * is added to the back stack, so Back returns to settings. If the weak reference is cleared or the
 * fragment has no fragmentManager, the safe-call chain does nothing.
 */
package com.zalmerix.pro.scenes.showSettings

import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.showContactUs.ShowContactUsFragment
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsRoutable
import com.zalmerix.pro.scenes.updateNotifications.UpdateNotificationsFragment
import com.zalmerix.pro.scenes.updateProfile.UpdateProfileFragment
import java.lang.ref.WeakReference

class ShowSettingsRouter(override var fragment: WeakReference<Fragment>): ShowSettingsRoutable {
    override fun showDetails() {
        // The four animations are, in order, enter and exit for going forward, then popEnter and
        // popExit for going back.
        fragment.get()?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.replace(R.id.base_fragment, UpdateProfileFragment(), "UpdateProfileFragment")
                ?.addToBackStack("ShowSettingsFragment")
                ?.commit()
    }

    override fun showNotifications() {
        fragment.get()?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.replace(R.id.base_fragment, UpdateNotificationsFragment(), "UpdateNotificationsFragment")
                ?.addToBackStack("UpdateNotificationsFragment")
                ?.commit()
    }

    override fun showContactUs() {
        fragment.get()?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.replace(R.id.base_fragment, ShowContactUsFragment(), "ShowContactUsFragment")
                ?.addToBackStack("ShowContactUsFragment")
                ?.commit()
    }

}
