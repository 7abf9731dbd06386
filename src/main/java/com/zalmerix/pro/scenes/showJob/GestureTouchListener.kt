/*
 * Passes each touch event on a view to a gesture detector, then returns false so the view's own
 * touch handling still runs.
 */
package com.zalmerix.pro.scenes.showJob

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat

/** Touch listener using GestureDetectorCompat support */
class GestureTouchListener(
  private val detector: GestureDetectorCompat,
) : View.OnTouchListener {
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(
    v: View?,
    event: MotionEvent?,
  ): Boolean {
    detector.onTouchEvent(event)
    return false
  }
}
