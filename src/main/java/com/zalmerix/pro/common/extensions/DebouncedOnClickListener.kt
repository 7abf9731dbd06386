package com.zalmerix.pro.common.extensions

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Implementation of the `View.OnClickListener` that has an
 * inherent debouncing functionality. Avoids performing the action
 * on rapid clicks within a particular interval.
 */
abstract class DebouncedOnClickListener(private val minimumInterval: Long) : View.OnClickListener {

    /**
     * Weak keys let views be collected; each view is debounced separately.
     */
    private val lastClickMap: MutableMap<View, Long> = WeakHashMap()

    abstract fun onDebouncedClick(v: View)

    override fun onClick(clickedView: View) {
        val previousClickTimestamp = lastClickMap[clickedView]
        val currentTimestamp = SystemClock.uptimeMillis()

        // Stored even for ignored clicks, so steady rapid clicking stays suppressed until a gap
        // longer than minimumInterval.
        lastClickMap[clickedView] = currentTimestamp
        if (previousClickTimestamp == null || currentTimestamp - previousClickTimestamp.toLong() > minimumInterval) {
            onDebouncedClick(clickedView)
        }
    }
}
