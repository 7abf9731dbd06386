/*
 * Holds a replaceable weak reference to the fragment that the scene's routing works from.
 */
package com.zalmerix.pro.scenes.showUpcoming

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingRoutable
import java.lang.ref.WeakReference

class UpcomingRouter(fragment: WeakReference<Fragment>) : UpcomingRoutable {
  override var fragment: WeakReference<Fragment> = fragment
}
