/*
 * Shows a bottom-anchored dialog that lists week choices from a list of WeekPickerViewModel in a
 * RecyclerView, and hands the chosen weeks back to the stats screen. The adapter gets a weak
 * reference to this fragment as its ShowWeeklyPickerDelegate. A selection waits 200 ms, closes the
 * dialog, then forwards the list to the ShowStatDelegate, which is also held weakly. onAttach
 * fills in the opener and weeks when they are missing, onViewCreated binds the list and close
 * button, and onResume sizes the window once the view exists.
 */
package com.zalmerix.pro.scenes.showWeeklyPicker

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeekPickerViewModel
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.ShowStatFragment
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import java.lang.ref.WeakReference

/**
 * A simple [Fragment] subclass.
 * Use the [ShowWeeklyPickerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ShowWeeklyPickerFragment: DialogFragment(), Trackable, ShowWeeklyPickerDelegate {
    /**
     * Held weakly so the picker does not keep its opener alive; it stays null until newInstance or
     * onAttach sets it, and it is read only when a week is selected.
     */
    var delegate: WeakReference<ShowStatDelegate>? = null
    var viewModel: ArrayList<WeekPickerViewModel> = arrayListOf()

    /**
     * Lazy, so the adapter is built on first use in loadUI, after onAttach may have replaced
     * viewModel; it keeps the list reference it gets then, so a later reassignment of viewModel
     * does not reach it.
     */
    private val adapter by lazy {
        ShowWeeklyPickerAdapter(viewModel, WeakReference<ShowWeeklyPickerDelegate>(this))
    }

    /**
     * A picker that the system recreates takes its opener, and the opener's weeks, again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Nothing is filled in unless the parent is a ShowStatFragment; otherwise the values from
        // newInstance stand.
        val opener = parentFragment as? ShowStatFragment ?: return
        if (delegate?.get() == null) delegate = WeakReference(opener)
        // Only an empty list is replaced, so weeks passed through newInstance win over the
        // opener's.
        if (viewModel.isEmpty()) viewModel = opener.proStatViewModel.weekPickerViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard_week_dropdown_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
        // configure attaches the adapter before loadListeners wires the close button.
        configure()
        loadListeners()
    }

    override fun onResume() {
        super.onResume()

        // Sized here rather than in onViewCreated because configureDialogWindows calls requireView
        // and the dialog's window, and both exist by resume.
        configureDialogWindows()
    }

    private fun configureDialogWindows() {
        val displayMetrics = DisplayMetrics()
        // The non-null cast needs the fragment to be attached; a null context would throw here.
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        dialog?.setCanceledOnTouchOutside(false)

        dialog?.window?.let {
            val params = it.attributes
            // Replaces the card_background set in configure with the rounded variant.
            it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background_radius_four))
            params.dimAmount = 0.5f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = params
            it.setGravity(Gravity.BOTTOM)
            // The container takes the full display size in pixels, e.g. 1080 by 2340 on such a
            // screen.
            requireView().findViewById<ConstraintLayout>(R.id.weekly_report_picker_container).layoutParams.width = width
            requireView().findViewById<ConstraintLayout>(R.id.weekly_report_picker_container).layoutParams.height = height

            val layoutParams = it.attributes
            // With bottom gravity, a y of 0 keeps the window flush with the bottom edge.
            layoutParams.y = 0
            layoutParams.windowAnimations = R.style.DialogAnimations
            it.attributes = layoutParams
        }
    }

    companion object {
        fun newInstance(viewModel: ArrayList<WeekPickerViewModel>, delegate: WeakReference<ShowStatDelegate>?) =
            ShowWeeklyPickerFragment().apply {
                // Set as plain fields rather than arguments, so onAttach supplies them again for a
                // recreated picker.
                this.delegate = delegate
                this.viewModel = viewModel
            }
    }

    override fun showWeekSelected(viewModel: ArrayList<WeekPickerViewModel>) {
        // Handler() posts to the calling thread's looper; after 200 ms the dialog closes first,
        // then the opener receives the weeks, or nothing happens if the delegate has been
        // collected.
        Handler().postDelayed({
            callOnUiThread {
                closeDialog()
                delegate?.get()?.showWeekSelected(viewModel)
            }
        }, 200)
    }

    override fun trackDateSelected(dateString: String) {
        val viewModel = this.viewModel

        val params = com.segment.analytics.Properties()
        // Sends changedReportDate with the picked range under the date_range property.
        params.put("date_range", dateString)

        trackEvent(Trackable.AnalyticsAction.changedReportDate, params)
    }

    private fun configure() {
        // On API 23 and above this background applies until onResume swaps in the rounded one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
        dialog?.setCanceledOnTouchOutside(false)
        loadUI()
    }

    fun closeDialog() {
        // Dismisses the dialog and also pops the top entry of the fragment manager's back stack.
        dismiss()
        fragmentManager?.popBackStack()
    }

    private fun loadUI() {
        // Both calls are null-safe, so nothing happens if the view is gone.
        view?.findViewById<RecyclerView>(R.id.dateRecyclerView)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.dateRecyclerView)?.adapter = adapter

    }

    private fun loadListeners() {
        // Closes without forwarding any weeks, unlike the selection path.
        requireView().findViewById<View>(R.id.week_dropdown_close_btn).setOnSingleClickListener {
            closeDialog()
        }
    }

    private fun loadData() {
    }
}
