/*
 * Holds the fragment weakly to satisfy the routable interface and adds no navigation methods of
 * its own.
 */
package com.zalmerix.pro.scenes.updateNotifications

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsRoutable
import java.lang.ref.WeakReference

class UpdateNotificationsRouter(override var fragment: WeakReference<Fragment>) :
    UpdateNotificationsRoutable {
}
