/*
 * Drives a two-page ViewPager popup for rescheduling, where both pages are inflated from one
 * layout and filled in differently by position. On page 0, four buttons each store a reason index
 * (0 to 3) in rescheduleReason and report it to the delegate. Page 1 hides the first two buttons
 * and turns the other two into positive and negative choices, which pass the stored reason on. The
 * shared rescheduleReason field links the pages, so page 1 sends whatever page 0 last set, or 0 if
 * nothing was picked. The negative choice disables buttons and hands off to
 * circularRevealAnimation, whose animation listener makes the final delegate call.
 */
package com.zalmerix.pro.scenes.showRescheduleDialog.controls

import android.animation.Animator
import android.content.Context
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import kotlinx.android.synthetic.main.view_reschedule_popup.view.*
import kotlin.math.max

class ReschedulePopupAdapter(
    context: Context?,
    private val rescheduleActionsDelegate: RescheduleActionsDelegate
) : PagerAdapter() {
    /**
     * Fixed at 2 because setReschedulePage only fills positions 0 and 1.
     */
    private val pageCount = 2
    /**
     * Written only by the page-0 buttons and read by page 1 and the reveal listener.
     */
    internal var rescheduleReason = 0
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * instantiateItem returns the page view itself as its key, so a plain equality check matches a
     * view to its key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount() = pageCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the view is added to the container by hand below.
        val layout = layoutInflater.inflate(
            R.layout.view_reschedule_popup, container, false
        ) as ViewGroup

        setReschedulePage(layout, position)

        container.addView(layout as View)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key object is the page view from instantiateItem, so the cast holds.
        container.removeView(`object` as View)
    }

    /**
     * Any position other than 0 or 1 would leave the layout exactly as inflated.
     */
    private fun setReschedulePage(layout: ViewGroup, position: Int) {
        when (position) {
            0 -> {
                layout.discountPopupTitle.text = getString(R.string.reschedule_job_popup1_title)
                layout.rescheduleButton0.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.reschedule_job_popup1_reason1)
                    setOnSingleClickListener {
                        // The reason index matches the button's number, from 0 to 3.
                        rescheduleReason =0
                        rescheduleActionsDelegate.rescheduleReasonSelected(rescheduleReason)
                    }
                }

                layout.rescheduleButton1.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.reschedule_job_popup1_reason2)
                    setOnSingleClickListener {
                        rescheduleReason =1
                        rescheduleActionsDelegate.rescheduleReasonSelected(rescheduleReason)
                    }
                }
                layout.rescheduleButton2.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.reschedule_job_popup1_reason3)
                    setOnSingleClickListener {
                        rescheduleReason =2
                        rescheduleActionsDelegate.rescheduleReasonSelected(rescheduleReason)
                    }
                }
                layout.rescheduleButton3.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.reschedule_job_popup1_reason4)
                    setOnSingleClickListener {
                        rescheduleReason =3
                        rescheduleActionsDelegate.rescheduleReasonSelected(rescheduleReason)
                    }
                }
            }
            1 -> {
                layout.discountPopupTitle.text = getString(R.string.reschedule_job_popup2_title)
                layout.rescheduleButton0.apply {
                    // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                    visibility = View.INVISIBLE
                }
                layout.rescheduleButton1.apply {
                    visibility = View.INVISIBLE
                }
                layout.rescheduleButton2.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.reschedule_job_popup2_positive)
                    setOnSingleClickListener {
                        // Sends the reason stored from page 0, not a value of its own.
                        rescheduleActionsDelegate.reschedulePositiveSelected(rescheduleReason)
                    }
                }
                layout.rescheduleButton3.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.reschedule_job_popup2_negative)
                    setOnSingleClickListener {
                        // Turns off the positive button and asks the delegate to disable the rest,
                        // so no other choice can be made while the reveal's delays run.
                        layout.rescheduleButton2.isEnabled = false
                        rescheduleActionsDelegate.disableButtons()
                        // With delay 100, the spinner appears at 100 ms and this button hides at
                        // 200 ms.
                        circularRevealAnimation(layout.reschedule_spinner, layout.rescheduleButton3, true, 100)
                    }
                }
            }
        }
    }

    // Shows myView (with a circular reveal when animated), hides oldView, then reports the negative choice
    internal fun circularRevealAnimation(myView: View, oldView: View?, isAnimated: Boolean, delay: Long) {
        // Uses the measured size for the centre but the laid-out size for the radius; a 80×40 view
        // gives cx 40, cy 20 and finalRadius 40.
        val cx = myView.measuredWidth / 2
        val cy = myView.measuredHeight / 2
        val finalRadius = max(myView.width, myView.height) / 2

        var anim: Animator? = null
        // Circular reveal needs API 21; otherwise, or when isAnimated is false, anim stays null
        // and no listener is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAnimated) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, finalRadius.toFloat())
        }

        // Handler() binds to the current thread's Looper, which here is the UI thread of the
        // click.
        val handler = Handler()

        handler.postDelayed({
            myView.visibility = View.VISIBLE
        }, delay)
        if (oldView != null)
            // Fires at twice the delay, after the reveal has begun.
            Handler().postDelayed({
                oldView.visibility = View.INVISIBLE
            }, delay * 2)

        anim?.apply {
            // Matches the moment myView is made visible by the first posted callback.
            startDelay = delay
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }
                override fun onAnimationEnd(animation: Animator?) {
                    // Waits 800 ms after the reveal ends before reporting the stored reason as a
                    // negative choice.
                    handler.postDelayed({
                        rescheduleActionsDelegate.rescheduleNegativeSelected(rescheduleReason)
                    }, 800)
                }
                override fun onAnimationCancel(animation: Animator?) {

                }
                override fun onAnimationStart(animation: Animator?) {

                }
            })
        }
        // Started only after the listener is attached, so onAnimationEnd is not missed.
        anim?.start()
    }
}
