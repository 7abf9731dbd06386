/*
 * Holds a Fragment only through a WeakReference, so the router doesn't keep it from being
 * collected, and fulfils ShowStatRoutable with it.
 */
package com.zalmerix.pro.scenes.showStat

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.showStat.common.ShowStatRoutable
import java.lang.ref.WeakReference

class ShowStatRouter (override var fragment: WeakReference<Fragment>) : ShowStatRoutable
