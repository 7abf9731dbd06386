/*
 * Extension helpers for Android views cover visibility flags, animated expand and collapse, click
 * and focus toggles, layout tweaks, dp conversion and a few context lookups. The isHiddenAnimated
 * setter hands off to expand and collapse. Those two animate layoutParams.height frame by frame,
 * and the view ends either shown at WRAP_CONTENT or hidden as GONE. Top-level functions marked
 * with JvmName mirror the View extensions so Java callers get distinct static names. Some helpers
 * read the app context from Core.instance, so it must be set before they are called.
 */
package com.zalmerix.pro.common.extensions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.airbnb.lottie.R
import com.zalmerix.pro.common.app.Core

/**
 * Handy extension methods for View
 */

var View.isHidden: Boolean
    get() = visibility != View.VISIBLE
    set(value) {
        // Hiding uses GONE, so the view gives up its layout space; the getter also reports
        // INVISIBLE as hidden.
        visibility = if (value) View.GONE else View.VISIBLE
    }

var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // Unlike isHidden, clearing this uses INVISIBLE, which keeps the view's space in the
        // layout.
        visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

var View.isHiddenAnimated: Boolean
    get() = visibility != View.VISIBLE
    set(value) {
        // Both expand and collapse return early when the view is already in the requested state.
        if (value) collapse() else expand()
    }

/**
 * The extension and top-level forms would both compile to a static method taking a View and a
 * boolean, so each needs its own JVM name.
 */
@JvmName("setHiddenFor")
fun View.setHidden(hidden: Boolean) {
    isHidden = hidden
}

@JvmName("setHiddenOf")
fun setHidden(view: View, hidden: Boolean) = view.setHidden(hidden)

@JvmName("isHiddenFor")
fun View.isHidden(): Boolean = isHidden

@JvmName("setVisibleFor")
fun View.setVisible(visible: Boolean) {
    isVisible = visible
}

@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

@JvmName("isVisibleFor")
fun View.isVisible(): Boolean = isVisible

@JvmName("setHiddenAnimatedFor")
fun View.setHiddenAnimated(shouldHide: Boolean) {
    isHiddenAnimated = shouldHide
}

fun View.expand() {
    if (isVisible) return

    val v = this
    // Measures the natural height at the parent's exact width with no height limit; without a View
    // parent the width spec is 0.
    v.measure(
        View.MeasureSpec.makeMeasureSpec((v.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val targetHeight = v.measuredHeight

    // Starts from one pixel and makes the view visible so the animation grows it from almost
    // nothing.
    v.layoutParams.height = 1
    v.isVisible = true
    val a = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Height grows in proportion to time; the last frame switches to WRAP_CONTENT so later
            // content changes can still resize the view.
            v.layoutParams.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
            v.requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // One millisecond per dp of height: 300 px at density 2 gives 150 ms.
    a.duration = (targetHeight / v.context.resources.displayMetrics.density).toLong()
    v.startAnimation(a)

    // An enclosing NestedScrollView with id R.id.scrollView is scrolled by scrollY plus the gap
    // between the view's screen y and its hit-rect bottom; without one nothing scrolls.
    val location = IntArray(2)

    val coords = Rect()
    getHitRect(coords)
    getLocationOnScreen(location)

    (rootView.findViewById<View>(R.id.scrollView) as? NestedScrollView)?.smoothScrollBy(
        0,
        scrollY + (location[1] - coords.bottom)
    )
}

fun View.collapse() {
    if (visibility == View.GONE) return

    val v = this
    // Starts from the last measured height, so the view must already have been laid out for the
    // shrink to show.
    val initialHeight = v.measuredHeight

    val a = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // On the last frame the view becomes GONE instead of being left at zero height.
            if (interpolatedTime == 1f) {
                v.isHidden = true
            } else {
                v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                v.requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    a.duration = (initialHeight / v.context.resources.displayMetrics.density).toLong()
    v.startAnimation(a)
}

/**
 * Resolves this package's launcher activity and creates a new instance of its class through the
 * no-arg constructor, not a running activity; any failure, including a missing launch intent,
 * yields null.
 */
fun getLaunchActivity(): Activity? {
    val context: Context = Core.instance
    val pm: PackageManager = context.packageManager
    val launchIntent = pm.getLaunchIntentForPackage(context.packageName)
    val launchActivityInfo = launchIntent?.resolveActivityInfo(pm, 0)
    try {
        val activityClass = Class.forName(launchActivityInfo!!.name)
        activityClass?.let {
            return (activityClass.newInstance() as? Activity)
        }
    } catch (e: Exception) {
    }
    return null
}

fun View.setOnSingleClickListener(onSingleClick: (View) -> Unit) {
    setOnClickListener(
        PreventDoubleTapListener(onSingleClick = {
            onSingleClick(it)
        })
    )
}

fun View.toggleView() {
    // Visible views become GONE; INVISIBLE or GONE views become VISIBLE.
    visibility = if (isVisible) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

@JvmName("toggleViewOf")
fun toggleView(view: View) = view.toggleView()

fun View.clickablility(isClickable: Boolean) {
    this.isClickable = isClickable
    this.isFocusable = isClickable
}

@JvmName("clickablilityOf")
fun clickablility(view: View, isClickable: Boolean) = view.clickablility(isClickable)


fun circularReveal(view: View) {
    var x: Int = view.measuredWidth / 2
    var y: Int = view.measuredHeight / 2
    var startRadius = 0
    // The reveal is centered on the view with radius half its larger side: a 200 by 100 view gives
    // center (100, 50) and end radius 100.
    var endRadius = Math.max(view.width, view.height) / 2
    var anim: Animator?

    anim = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        ViewAnimationUtils.createCircularReveal(
            view,
            x,
            y,
            startRadius.toFloat(),
            endRadius.toFloat()
        )
    } else {
        // Before Lollipop there is no circular reveal, so the view is only made visible.
        null
    }
    view.visibility = View.VISIBLE
    anim?.start()
}

/**
 * The color argument is a color resource id, resolved first; SRC_IN paints the image's opaque
 * pixels in that color.
 */
fun ImageView.setSvgColor(color: Int) = setColorFilter(
    ContextCompat.getColor(context, color),
    android.graphics.PorterDuff.Mode.SRC_IN
)

fun View.setHeight(height: Int) {
    val params = layoutParams
    params.height = height
    layoutParams = params
}

/**
 * Throws ClassCastException when layoutParams is not a MarginLayoutParams.
 */
fun View.setMarginTop(topMargin: Int) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        setMargins(leftMargin, topMargin, marginEnd, bottomMargin)
        layoutParams = this
    }
}

fun ConstraintLayout.setConstraintTop(childViewId: Int, destinationViewId: Int) {
    val constraintSet = ConstraintSet()
    // Cloning keeps the layout's current constraints, so only the child's top anchor changes.
    constraintSet.clone(this)
    constraintSet.connect(
        childViewId,
        ConstraintSet.TOP,
        destinationViewId,
        ConstraintSet.BOTTOM
    )
    constraintSet.applyTo(this)
}

fun ProgressBar.setAnimatedProgress(progress: Int, duration: Long) {
    ObjectAnimator.ofInt(this, "progress", progress)
        .setDuration(duration)
        .start()
}

/**
 * Density-independent pixels to pixels, at the screen's density.
 */
fun dpToPx(dp: Int): Int = (dp * Core.instance.resources.displayMetrics.density).toInt()

/**
 * The conversion truncates: 3 dp at density 2.625 is 7.875 and gives 7.
 */
@JvmName("dpToPxOf")
fun Int.dpToPx(): Int = dpToPx(this)

/**
 * The id of the named resource of this app, or 0 when there is none.
 */
fun Context.getResourceID(type: ResourceType, name: String?): Int =
    if (name == null) 0 else resources.getIdentifier(name, type.name, packageName)

fun Activity.closeKeyboard() {
    // Without a focused view there is no window token to hide the keyboard from.
    val view = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

val Context.appVersionName: String?
    get() = packageManager.getPackageInfo(packageName, 0).versionName
