/*
 * Wraps a click callback so that clicks arriving less than defaultInterval milliseconds after the
 * last accepted click are dropped; only accepted clicks reset the timer.
 */
package com.zalmerix.pro.common.extensions

import android.os.SystemClock
import android.view.View

class PreventDoubleTapListener(private var defaultInterval: Int = 1000, private val onSingleClick: (View) -> Unit) :
    View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {

        if (SystemClock.elapsedRealtime() - lastClickTime < defaultInterval) {
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()

        onSingleClick(v)
    }
}
