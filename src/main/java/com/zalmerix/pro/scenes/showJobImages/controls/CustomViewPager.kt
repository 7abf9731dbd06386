/*
 * Wraps ViewPager so that an IllegalArgumentException thrown while it decides whether to intercept
 * a touch is caught. That touch is then treated as not intercepted, and the event goes on to the
 * child views.
 */
package com.zalmerix.pro.scenes.showJobImages.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager: ViewPager
{
    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean
    {
        try
        {
            return super.onInterceptTouchEvent(ev)
        }
        catch (e: IllegalArgumentException)
        {
            return false
        }
    }
}
