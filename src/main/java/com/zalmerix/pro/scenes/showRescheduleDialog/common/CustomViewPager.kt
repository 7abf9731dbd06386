/*
 * Makes a ViewPager that can refuse all touch paging and whose page animation takes a set time.
 * The init block uses reflection to swap the pager's private scroller for a FixedSpeedScroller. If
 * that throws, the error is ignored, myScroller stays null and setScrollDuration does nothing.
 * Swiping is off by default, so until it is enabled, only setCurrentItem moves pages.
 */
package com.zalmerix.pro.scenes.showRescheduleDialog.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var swipeEnabled: Boolean = false
    private var myScroller: FixedSpeedScroller? = null

    init {
        // Swap in a scroller whose duration can be controlled
        try {
            // This looks up the private field by its name, so it depends on ViewPager's internal
            // field being called exactly that.
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            myScroller = FixedSpeedScroller(context, DecelerateInterpolator())
            scrollerField.set(this, myScroller)
        } catch (ignored: Exception) {
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false from this and from the intercept below means the pager never drags,
        // while child views still get their touches.
        return if (this.swipeEnabled) {
            super.onTouchEvent(event)
        } else false

    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    fun setSwipePagingEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

    fun setScrollDuration(duration: Int) {
        myScroller?.let {
            it.setScrollDuration(duration)
        }
    }

    /**
     * Both startScroll overloads replace any given duration with myDuration (250 ms unless set),
     * so every page animation lasts the same time.
     */
    private class FixedSpeedScroller(
            context: Context, interpolator: DecelerateInterpolator) : Scroller(context, interpolator) {
        var myDuration = 250

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, myDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, myDuration)
        }

        fun setScrollDuration(duration: Int) {
            myDuration = duration
        }
    }
}
