/*
 * Shows a popup, anchored to the bottom of the screen, that checks whether a requested region is
 * served. It holds a pager whose pages are switched only by code. The pager adapter and the lazily
 * built interactor both receive this fragment as their callback target. presentValidateRegion
 * takes a validity flag and, after 300 ms, moves the pager ahead and resizes the window. The
 * window height is a base of 300 plus a signed offset, passed through dpToPx, and it is reset to
 * the base on every resume. requestedRegion is shared state: it is filled by setRequestedRegion
 * and read when page 1 appears and when the email request is sent.
 */
package com.zalmerix.pro.scenes.showSignup

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.scenes.showSignup.common.CustomViewPager
import com.zalmerix.pro.scenes.showSignup.common.ValidateRegionDialogInterface
import com.zalmerix.pro.scenes.showSignup.common.ValidateRegionPopupDialogDelegate
import com.zalmerix.pro.scenes.showSignup.common.ValidateRegionPresentable

import java.lang.ref.WeakReference

class ValidateRegionPopupDialogFragment : DialogFragment(), ValidateRegionDialogInterface, ValidateRegionPresentable, HasDependencies {
    /**
     * Base height for configureDialogWindows. setPopUpHeight adds signed offsets to it, so -50
     * gives 250, 60 gives 360 and 0 restores 300, all before dpToPx.
     */
    private val defaultHeightConstant = 300

    /**
     * Built on first use rather than at construction, so dependencies is resolved only when
     * validateRegion or sendRegionRequest first needs the interactor.
     */
    val interactor: ValidateRegionInteractor by lazy {
        ValidateRegionInteractor(this, dependencies.resolveAPISessionService())
    }

    companion object {
        /**
         * The delegate is held weakly and may be null. In that case closeSignupPage closes the
         * popup without notifying anyone.
         */
        fun newInstance(delegate: WeakReference<ValidateRegionPopupDialogDelegate>? = null): ValidateRegionPopupDialogFragment {
            return ValidateRegionPopupDialogFragment().apply {
                validateRegionPopupDialogDelegate = delegate
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_out_of_region_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        // Returns early without creating an adapter if the fragment has no context. The adapter
        // gets this fragment as its callback and a places search service.
        adapter = ValidateRegionPopupAdapter(context, this, dependencies.resolvePlacesSearchService())
        requireView().findViewById<CustomViewPager>(R.id.validateRegionViewpager).adapter = adapter
        configure()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the window goes back to the base height even if a later page
        // had enlarged or shrunk it.
        configureDialogWindows(defaultHeightConstant)
    }

    override fun onPause() {
        super.onPause()
        hideSoftKeyboard()
    }

    private fun configure() {
        if (Build.VERSION.SDK_INT >= 23) {
            dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
        }
        // Taps outside the popup do not close it. Only the close button or the dismiss callbacks
        // below do.
        dialog?.setCanceledOnTouchOutside(false)

        // Swiping is off, so pages change only through setCurrentItem calls from the back button
        // and presentValidateRegion.
        requireView().findViewById<CustomViewPager>(R.id.validateRegionViewpager).setSwipePagingEnabled(false)
        requireView().findViewById<CustomViewPager>(R.id.validateRegionViewpager).setScrollDuration(300)

        requireView().findViewById<AppCompatImageButton>(R.id.validateRegionBackButton).setOnClickListener {
            // The back button hides itself, drops focus from the email field, steps the pager back
            // one from currentPage and restores the base height with an offset of 0.
            requireView().findViewById<AppCompatImageButton>(R.id.validateRegionBackButton).visibility = View.INVISIBLE

            if (view?.findViewById<EditText>(R.id.outOfServiceAreaSubmitEmailEditText)?.hasFocus() == true) {
                view?.findViewById<EditText>(R.id.outOfServiceAreaSubmitEmailEditText)?.clearFocus()
            }

            requireView().findViewById<CustomViewPager>(R.id.validateRegionViewpager).setCurrentItem(currentPage - 1, true)
            setPopUpHeight(0)
        }

        requireView().findViewById<AppCompatImageButton>(R.id.validateRegionCloseButton).setOnClickListener {
            // The keyboard is hidden first, while the view still has the window token it needs.
            hideSoftKeyboard()
            dismiss()
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<CustomViewPager>(R.id.validateRegionViewpager).addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Page 1 shows the requested region, or an empty string when none was set, and
                // puts focus on the email field.
                if (position == 1) {
                    view?.findViewById<TextView>(R.id.outOfServiceAreaLocationText)?.text = requestedRegion ?: ""
                    view?.findViewById<EditText>(R.id.outOfServiceAreaSubmitEmailEditText)?.requestFocus()
                }
            }
        })
    }

    override fun setRequestedRegion(requestedRegion: String?) {
        this.requestedRegion = requestedRegion
    }

    private fun configureDialogWindows(height: Int) {
        // For example, a screen 1080 pixels wide gives a container width of 1080 * 98 / 100 =
        // 1058, using integer division.
        val display = DisplayMetrics()
        (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(display)

        // Size the dialog to nearly the full screen width.
        val width = display.widthPixels

        dialog?.setCanceledOnTouchOutside(false)

        dialog?.window?.let {
            val lp = it.attributes
            it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
            lp.dimAmount = 0.5F
            // The dim flag is added to the existing flags with or, which keeps flags already set,
            // and the content behind is dimmed at half strength.
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = lp
            it.setGravity(Gravity.BOTTOM)

            // Dialog spans 98% of the screen width
            requireView().findViewById<ConstraintLayout>(R.id.validateRegion_container).layoutParams.width = width * 98 / 100

            // The height argument uses the same units as defaultHeightConstant and is converted
            // with dpToPx before it is applied to the container.
            requireView().findViewById<ConstraintLayout>(R.id.validateRegion_container).layoutParams.height = height.dpToPx()

            val wlp = it.attributes
            // With bottom gravity, y is an offset from the bottom edge, so the popup is lifted 650
            // pixels. The attributes are written back so both the offset and the animation style
            // take effect.
            wlp.y = 650
            wlp.windowAnimations = R.style.DialogAnimations

            it.attributes = wlp
        }
    }

    override fun dialogDismissed() {
        dismiss()
        fragmentManager?.popBackStack()
    }

    /**
     * Unlike dialogDismissed, this also asks the delegate, if it is still reachable, to dismiss
     * the signup.
     */
    override fun closeSignupPage() {
        dismiss()
        fragmentManager?.popBackStack()
        validateRegionPopupDialogDelegate?.get()?.dismissSignup()
    }

    override fun validateRegion(validateRegionRequest: SignupModels.ValidateRegionRequest?) {
        interactor.validateRegion(validateRegionRequest)
    }

    override fun setPopUpHeight(height: Int) {
        configureDialogWindows(defaultHeightConstant + height)
    }

    override fun sendRegionRequest() {
        // Nothing is sent when no region has been set. The email text is sent exactly as typed,
        // even if empty.
        val requestedRegion = this.requestedRegion ?: return
        val emailAddress = requireView().findViewById<EditText>(R.id.outOfServiceAreaSubmitEmailEditText).text.toString()
        interactor.sendRegionRequest(SignupModels.RegionRequest(emailAddress, requestedRegion))
    }

    override fun presentValidateRegion(isValid: Boolean) {
        // Both branches wait 300 ms and then do nothing if the view was destroyed in the meantime.
        // From currentPage 0, a valid region goes to page 2 with back hidden and height 250. An
        // invalid one goes to page 1 with back shown and height 360.
        if (isValid) {
            Handler().postDelayed({
                if (view == null) return@postDelayed
                requireView().findViewById<AppCompatImageButton>(R.id.validateRegionBackButton).visibility = View.INVISIBLE
                requireView().findViewById<CustomViewPager>(R.id.validateRegionViewpager).setCurrentItem(currentPage + 2, true)
                setPopUpHeight(-50)
            }, 300)
        }
        else {
            Handler().postDelayed({
                if (view == null) return@postDelayed
                requireView().findViewById<AppCompatImageButton>(R.id.validateRegionBackButton).visibility = View.VISIBLE
                requireView().findViewById<CustomViewPager>(R.id.validateRegionViewpager).setCurrentItem(currentPage + 1, true)
                setPopUpHeight(60)
            }, 300)
        }
    }

    private fun hideSoftKeyboard() {
        val imm = (context?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        // Uses the fragment view's window token; when there is no view, nothing is hidden.
        view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    private lateinit var adapter: PagerAdapter
    /**
     * Page index that the back and forward targets are computed from. This class only reads it.
     */
    private var currentPage: Int = 0
    var validateRegionPopupDialogDelegate: WeakReference<ValidateRegionPopupDialogDelegate>? = null
    /**
     * Set through setRequestedRegion and read by the page 1 listener and by sendRegionRequest.
     */
    private var requestedRegion: String? = null
}
