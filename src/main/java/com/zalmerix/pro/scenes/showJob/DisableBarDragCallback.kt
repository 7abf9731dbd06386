package com.zalmerix.pro.scenes.showJob

import com.google.android.material.appbar.AppBarLayout

/** A DragCallback that never allows the AppBarLayout to be dragged. */
class DisableBarDragCallback : AppBarLayout.Behavior.DragCallback() {
  /**
   * Returning false for every layout stops the bar from being dragged directly by touch.
   */
  override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
}
