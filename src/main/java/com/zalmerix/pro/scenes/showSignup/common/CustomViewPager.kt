/*
 * A ViewPager that ignores all touch input until swiping is switched on, and whose page-change
 * animation runs for one settable fixed duration. At construction it uses reflection to replace
 * ViewPager's private mScroller field with a FixedSpeedScroller, so setScrollDuration affects
 * every later scroll. Any exception there is swallowed; if the field lookup throws, myScroller
 * stays null and setScrollDuration does nothing.
 */
package com.zalmerix.pro.scenes.showSignup.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Starts false, so a newly inflated pager responds to no swipes until
     * setSwipePagingEnabled(true) is called.
     */
    private var swipeEnabled: Boolean = false
    private var myScroller: FixedSpeedScroller? = null

    init {

        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")

            scroller.isAccessible = true
            myScroller = FixedSpeedScroller(context, DecelerateInterpolator())

            scroller.set(this, myScroller)

        } catch (ignore: Exception) {
        }
    }

    /**
     * Returning false here and in onInterceptTouchEvent means the pager neither consumes nor
     * steals touches, so pages change only from code.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (swipeEnabled) {
            true -> super.onTouchEvent(event)
            false -> false
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when (swipeEnabled) {
            true -> super.onInterceptTouchEvent(event)
            false -> false
        }
    }

    fun setSwipePagingEnabled(swipeEnabled: Boolean) {
        this.swipeEnabled = swipeEnabled
    }

    fun setScrollDuration(duration: Int) {
        myScroller?.setScrollDuration(duration)
    }

    private class FixedSpeedScroller(context: Context, interpolator: DecelerateInterpolator) :
        Scroller(context, interpolator) {
        var myDuration = 250
        /**
         * Both overloads pass myDuration and ignore any duration ViewPager supplies, so every page
         * change takes 250 ms unless changed.
         */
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
