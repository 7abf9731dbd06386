/*
 * Shows a bottom-anchored dialog whose pager moves between pages only through code, not swipes.
 * The adapter gets this fragment as its delegate, so its callbacks land in the overrides below.
 * Picking a reason moves forward one page, and the back button moves back one. A positive choice
 * is passed to the outer rescheduleActionsDelegate and then closes the dialog. A negative choice
 * is passed on and the dialog stays open. Every resume jumps back to the first page and sizes the
 * window again.
 */
package com.zalmerix.pro.scenes.showRescheduleDialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showRescheduleDialog.common.CustomViewPager
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import com.zalmerix.pro.scenes.showRescheduleDialog.controls.ReschedulePopupAdapter

class RescheduleDialogFragment : DialogFragment(), RescheduleActionsDelegate {
    /**
     * Kept in step with the pager by onPageSelected; the back and next targets are both worked out
     * from it.
     */
    private var currentPage = 0
    /**
     * The caller must set this before a positive or negative choice arrives, or reading the
     * lateinit throws.
     */
    lateinit var rescheduleActionsDelegate: RescheduleActionsDelegate
    private lateinit var adapter: ReschedulePopupAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_rechedule_popup, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back to the fragment also sends the pager back
        // to page 0.
        configureDialogWindows()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing this fragment as the delegate sends page events through rescheduleReasonSelected
        // and the other overrides here.
        adapter = ReschedulePopupAdapter(context, this)
        val viewPager: CustomViewPager = requireView().findViewById<CustomViewPager>(R.id.rescheduleViewpager)
        viewPager.adapter = adapter

        configure()
    }

    private fun configure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            dialog?.window
                    ?.setBackgroundDrawable(resources
                            .getDrawable(R.drawable.card_background))
        }

        dialog?.setCanceledOnTouchOutside(false)

        // With swiping off, pages change only through setCurrentItem calls. The 300 ms duration
        // replaces the scroller's 250 ms default.
        requireView().findViewById<CustomViewPager>(R.id.rescheduleViewpager).setSwipePagingEnabled(false)
        requireView().findViewById<CustomViewPager>(R.id.rescheduleViewpager).setScrollDuration(300)

        requireView().findViewById<CustomViewPager>(R.id.rescheduleViewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPage = position

                // INVISIBLE rather than GONE keeps the button's space in the layout, so the header
                // does not shift when the first page is shown.
                requireView().findViewById<AppCompatImageButton>(R.id.rescheduleBackButton).visibility = if (currentPage != 0) View.VISIBLE else View.INVISIBLE
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        requireView().findViewById<View>(R.id.rescheduleBackButton).setOnSingleClickListener {
            // An invisible view gets no clicks, so this is only reached from page 1 or later.
            requireView().findViewById<CustomViewPager>(R.id.rescheduleViewpager).setCurrentItem(currentPage - 1, true)
        }

        requireView().findViewById<View>(R.id.rescheduleCloseButton).setOnSingleClickListener {
            dismiss()
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    private fun configureDialogWindows() {
        val displaymetrics = DisplayMetrics()

        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Full display width in pixels; for example, 1080 px gives a container width of 1080 * 98
        // / 100 = 1058 px after integer division.
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val width = displaymetrics.widthPixels

        // Without animation, so the dialog opens directly on the first page.
        requireView().findViewById<CustomViewPager>(R.id.rescheduleViewpager).setCurrentItem(0)

        dialog?.setCanceledOnTouchOutside(false)

        val window = dialog?.window
        if (window != null) {
            val windowparams = window.attributes

            window.setBackgroundDrawable(resources
                    .getDrawable(R.drawable.card_background))

            // Dimming only takes effect with FLAG_DIM_BEHIND set; 0.50 darkens the screen behind
            // to half.
            windowparams.dimAmount = 0.50f
            windowparams.flags = windowparams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = windowparams

            window.setGravity(Gravity.BOTTOM)
            // Dialog spans 98% of the screen width
            requireView().findViewById<ConstraintLayout>(R.id.reschedule_container).layoutParams.width = width * 98 / 100
            // Height is fixed at 370 dp, changed to pixels by dpToPx, whatever the page content
            // is.
            requireView().findViewById<ConstraintLayout>(R.id.reschedule_container).layoutParams.height = dpToPx(370)

            val wlp = window.attributes

            // With BOTTOM gravity, y is an offset from the bottom edge, so the window sits 100 px
            // above it.
            wlp.y = 100
            wlp.windowAnimations = R.style.DialogAnimations
            window.attributes = wlp
        }
    }

    override fun rescheduleReasonSelected(reason: Int) {
        // The reason itself is not used here; it only moves the pager forward one page.
        requireView().findViewById<CustomViewPager>(R.id.rescheduleViewpager).setCurrentItem(currentPage + 1, true)
    }

    override fun reschedulePositiveSelected(reason: Int) {
        // The outer delegate is told first, before the dialog closes.
        rescheduleActionsDelegate.reschedulePositiveSelected(reason)
        dismiss()
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    override fun rescheduleNegativeSelected(reason: Int) {
        // Unlike the positive path, this leaves the dialog open.
        rescheduleActionsDelegate.rescheduleNegativeSelected(reason)
    }

    /**
     * Does nothing in this fragment.
     */
    override fun reschedulePopupDismissed() {}

    /**
     * Blocks leaving or going back, for example while a choice is being handled. No method here
     * enables them again.
     */
    override fun disableButtons() {
        requireView().findViewById<AppCompatImageButton>(R.id.rescheduleBackButton).isEnabled = false
        requireView().findViewById<AppCompatImageButton>(R.id.rescheduleCloseButton).isEnabled = false
    }
}
