/*
 * Lets a pro pick an ETA for a job: first a day, then a morning, afternoon or evening period, then
 * an hourly slot, and hands that instant to its delegate. On view creation it wires the adapters
 * and asks the interactor for days. The presenter answers through the display callbacks, and each
 * viewModel assignment reruns loadUI. A chosen day comes back from the date adapter through
 * selectDate, period buttons fill the time list, and selectTime stores the slot in selectedDate,
 * which reveals the continue button. When currentETA is set, the earlier choice is replayed
 * through delayed clicks.
 */
package com.zalmerix.pro.scenes.selectJobEta

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.TimePeriod
import com.zalmerix.jiffycore.sources.extensions.startOfDay
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaBusinessLogic
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDisplayable
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaRoutable
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectDateAdapter
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectDateAdapterDelegate
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectDateDialogFragment
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectTimeAdapter
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectTimeAdapterDelegate
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectedDateDelegate
import com.zalmerix.pro.scenes.showJobDialog.ShowJobDialogFragment

import kotlinx.android.synthetic.main.fragment_select_job_eta.*

import java.lang.ref.WeakReference
import java.util.Date

/**
 * Marks the button selected with white text and tints its current background solid dodger blue;
 * SRC mode replaces the drawable's own colours.
 */
fun TextView.select() {
    isSelected = true
    setTextColor(ContextCompat.getColor(context, R.color.white))

    val myColor = ContextCompat.getColor(context, R.color.dodger_blue)

    background.setColorFilter(myColor, PorterDuff.Mode.SRC)

}


/**
 * Undoes select() by loading a fresh bordered drawable, because select() left a colour filter on
 * the old background.
 */
fun TextView.unselect() {
    isSelected = false
    background = ContextCompat.getDrawable(context, R.drawable.blue_border_button)
    setTextColor(ContextCompat.getColor(context, R.color.dodger_blue))
}


class SelectJobEtaFragment : BaseFragment(), SelectJobEtaDisplayable, HasDependencies, SelectDateAdapterDelegate, SelectTimeAdapterDelegate,
    SelectedDateDelegate {

    private val router: SelectJobEtaRoutable by lazy { SelectJobEtaRouter(WeakReference(this)) }
    /**
     * The presenter holds the fragment only weakly, so display callbacks reach nothing once the
     * fragment has been collected.
     */
    val interactor: SelectJobEtaBusinessLogic by lazy { SelectJobEtaInteractor(
        SelectJobEtaPresenter(WeakReference(this)), dependencies.resolveJobsWorker(), dependencies.resolvePreferencesWorker()
    ) }
    /**
     * Receives the chosen ETA from the continue button; if the reference is null or cleared, the
     * choice is dropped but the screen still closes.
     */
    var delegate: WeakReference<SelectJobEtaDelegate>? = null

    /**
     * configure and loadData read these three, so values assigned after view creation do not
     * change the first load; a non-null quoteAmount switches to the quoted fetch and shows the
     * quote header.
     */
    var jobID: Int = 0
    var quoteAmount: String? = null
    var isForReschedule: Boolean = false

    private val dateAdapter by lazy { SelectDateAdapter(delegate = WeakReference(this)) }
    private val timeAdapter by lazy { SelectTimeAdapter(delegate = WeakReference(this)) }
    private val selectDateDialogFragment by lazy { SelectDateDialogFragment.newInstance(WeakReference(this)) }
    /**
     * Starts as Requested without a quote and QuoteClaimed with one; both listeners overwrite the
     * state before every show.
     */
    private val showJobDialogFragment by lazy { ShowJobDialogFragment.newInstance(jobID, if (quoteAmount == null) { JobState.Requested }else { JobState.QuoteClaimed }) }

    /**
     * Every assignment, null included, redraws through loadUI, which also clears any period or
     * slot highlighted on screen.
     */
    var viewModel: SelectJobEtaModels.ViewModel? = null
        set(value) {
            field = value
            loadUI()
        }
    /**
     * Holds the chosen slot, not just a day; the setter shows the continue button when this is
     * non-null and hides it when null.
     */
    var selectedDate: Date? = null
        set(value) {
            field = value
            setHidden(continueButtonContainerView, field == null)
        }
    /**
     * ETA to pre-select on opening; cleared by clearSelectedDate.
     */
    var currentETA: Date? = null
    /**
     * Last non-empty timing constraints seen. Time-period view models from the presenter carry
     * none, so this keeps the message across later redraws.
     */
    var timingConstraints: String = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_job_eta, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
        loadData()
        loadListeners()
    }

    /**
     * Runs before any data arrives, so loadUI starts from a null view model and shows the add-date
     * entry instead of the list.
     */
    private fun configure() {
        hideTabs()
        dateRecyclerView.setHasFixedSize(true)
        dateRecyclerView.adapter = dateAdapter
        timeRecyclerView.setHasFixedSize(true)
        timeRecyclerView.adapter = timeAdapter
        loadUI()
        setHidden(quoteHeaderContainerView, quoteAmount == null)
        setHidden(quoteContainerView, quoteAmount == null)
        quoteTextView.text = getString(R.string.quote_input_amount, quoteAmount)
    }

    /**
     * Delegates explicitly to SelectJobEtaDisplayable's handleError.
     */
    override fun handleError(error: Exception) {
        super<SelectJobEtaDisplayable>.handleError(error)
    }

    /**
     * Rebuilds the screen from viewModel. The date list shows only when there is at least one
     * date, otherwise addDateView shows. Period buttons, slots and continue always start hidden
     * and unselected.
     */
    fun loadUI() {
        val datesLoaded = viewModel?.dates?.isNotEmpty() == true
        setVisible(dateRecyclerView, datesLoaded)
        setHidden(addDateView, datesLoaded)
        setHidden(dateHeaderTextView, false)
        setHidden(selectDateFooterView, quoteAmount != null)
        setHidden(timeHeaderContainerView, true)
        setHidden(timePeriodContainerView, true)
        setHidden(morningButton, true)
        setHidden(afternoonButton, true)
        setHidden(eveningButton, true)
        setHidden(timeRecyclerView, true)
        setHidden(continueButtonContainerView, true)
        // When rescheduling, the add-date entry is always shown and the footer never is,
        // overriding the choices above.
        if (isForReschedule) {
            setHidden(addDateView, false)
            setHidden(selectDateFooterView, true)
        }
        dateAdapter.reloadData(viewModel?.dates ?: listOf(), isForReschedule)
        timeAdapter.reloadData(listOf())
        morningButton.unselect()
        afternoonButton.unselect()
        eveningButton.unselect()
        // There are three outcomes. With no constraints in either place, the message is hidden and
        // the summary button shown. New constraints from the view model are stored. Otherwise the
        // stored text is reused.
        if (viewModel?.timingConstraints.isNullOrEmpty()) {
            if (timingConstraints.isEmpty()) {
                setHidden(timing_constraint_msg, true)
                setHidden(jobSummaryButton, false)
                return
            }
        }
        else {
            timingConstraints = viewModel?.timingConstraints ?: ""
        }
        setHidden(timing_constraint_msg, false)
        // Underlines the whole link text, from index 0 to its length.
        timing_constraint_msg.findViewById<TextView>(R.id.view_job_details_text).setUnderLineSpan(startIndex = 0, endIndex = timing_constraint_msg.findViewById<TextView>(R.id.view_job_details_text).text.length)
        setHidden(jobSummaryButton, true)
        timing_constraint_msg.findViewById<TextView>(R.id.timing_constraints_text).text = "\"$timingConstraints\""
    }

    private fun loadListeners() {
        continueButton.setOnClickListener {
            // Taps do nothing until a slot has been chosen.
            val selectedDate = selectedDate ?: return@setOnClickListener
            delegate?.get()?.selectDate(selectedDate, jobID)
            fragmentManager?.popBackStack()
        }
        editQuoteButton.setOnClickListener { router.dismiss(true) }
        addDateView.setOnClickListener {
            // show() on a dialog fragment that is already added fails, so taps are ignored while
            // it is open.
            if (!selectDateDialogFragment.isAdded) {
                selectDateDialogFragment.show(childFragmentManager, "SelectDateDialogFragment")
            }
        }
        timing_constraint_msg.findViewById<TextView>(R.id.view_job_details_text).setOnSingleClickListener {
            // jobID is reassigned only while the dialog is not showing. The state is recomputed on
            // every tap, and Accepted wins for reschedules.
            if (!showJobDialogFragment.isAdded) {
                showJobDialogFragment.jobID = jobID
            }
            showJobDialogFragment.state = if (isForReschedule) { JobState.Accepted } else if (quoteAmount == null) { JobState.Requested } else { JobState.QuoteClaimed }
            showJobDialogFragment.show(childFragmentManager, "ShowJobDialogFragment")
        }
        jobSummaryButton.setOnClickListener {
            // Behaves the same as the constraint link above.
            if (!showJobDialogFragment.isAdded) {
                showJobDialogFragment.jobID = jobID
            }
            showJobDialogFragment.state = if (isForReschedule) { JobState.Accepted } else if (quoteAmount == null) { JobState.Requested } else { JobState.QuoteClaimed }
            showJobDialogFragment.show(childFragmentManager, "ShowJobDialogFragment")
        }
        backButton.setOnClickListener { router.dismiss(true) }
    }

    private fun loadData() {
        // Without a quote the job is read as an available job, otherwise it is fetched directly.
        // Both replies come back through displayFetchedDatePeriods or handleError.
        if (quoteAmount == null) {
            interactor.fetchDatePeriods(SelectJobEtaModels.Request(jobID))
        }
        else {
            interactor.fetchQuotedDatePeriods(SelectJobEtaModels.Request(jobID))
        }
    }

    override fun displayFetchedDatePeriods(viewModel: SelectJobEtaModels.ViewModel) {
        // Setting viewModel redraws the day list. When there is a currentETA, selectedDate(...)
        // here calls the SelectedDateDelegate method, not the property, and requests that day's
        // periods before the slot is replayed.
        if (isForReschedule) {
            setHidden(addDateView, true)
        }
        this.viewModel = viewModel
        currentETA?.let {
            selectedDate(it.startOfDay())
            selectCurrentETA()
        }
    }

    /**
     * Answers a one-day request, so the day list is replaced by that single day. The stored
     * constraints are copied in because the presenter sends none.
     */
    override fun displayFetchedTimePeriods(viewModel: SelectJobEtaModels.ViewModel) {
        this.viewModel = viewModel
        this.viewModel!!.timingConstraints = timingConstraints
        if (isForReschedule) {
            setHidden(addDateView, true)
        }
        // Waits 100 ms for the RecyclerView to lay out the new row. Until then
        // findViewHolderForAdapterPosition returns null and nothing is selected.
        Handler().postDelayed({
            if (dateRecyclerView.findViewHolderForAdapterPosition(0) != null) {
                val viewHolder = dateRecyclerView.findViewHolderForAdapterPosition(0)
                dateAdapter.selectDate(viewHolder as? SelectDateAdapter.SelectDateViewHolder)
            }
        }, 100)
        dateAdapter.notifyDataSetChanged()
    }

    override fun displayFetchedQuoteAmount(viewModel: SelectJobEtaModels.QuoteViewModel) {
        quoteTextView.text = viewModel.quote
    }

    /**
     * Drops every choice and refetches the original days, as on first load.
     */
    override fun clearSelectedDate() {
        selectedDate = null
        currentETA = null
        this.viewModel = null
        loadData()
        loadUI()
    }

    /**
     * Called by the date adapter. It shows a button for each period the day offers and rebinds its
     * listener to that day's slots, so a later day replaces the handlers.
     */
    override fun selectDate(model: SelectJobEtaModels.DateViewModel) {
        setHidden(selectDateFooterView, true)
        setHidden(dateHeaderTextView, false)
        setHidden(timeHeaderContainerView, false)
        setHidden(timePeriodContainerView, false)
        setHidden(timeRecyclerView, false)
        model.timePeriods.forEach { timePeriodViewModel ->
            when (timePeriodViewModel.timePeriod) {
                TimePeriod.Morning -> {
                    setHidden(morningButton, false)
                    morningButton.setOnClickListener {
                        // Pressing a period discards the chosen slot (hiding continue), highlights
                        // only this button and lists its slots as (instant, label) pairs.
                        selectedDate = null
                        morningButton.select()
                        afternoonButton.unselect()
                        eveningButton.unselect()
                        timeAdapter.reloadData(timePeriodViewModel.times.map { it.dateTime to it.time })
                    }
                }
                TimePeriod.Afternoon -> {
                    setHidden(afternoonButton, false)
                    afternoonButton.setOnClickListener {
                        selectedDate = null
                        morningButton.unselect()
                        afternoonButton.select()
                        eveningButton.unselect()
                        timeAdapter.reloadData(timePeriodViewModel.times.map { it.dateTime to it.time })
                    }
                }
                TimePeriod.Evening -> {
                    setHidden(eveningButton, false)
                    eveningButton.setOnClickListener {
                        selectedDate = null
                        morningButton.unselect()
                        afternoonButton.unselect()
                        eveningButton.select()
                        timeAdapter.reloadData(timePeriodViewModel.times.map { it.dateTime to it.time })
                    }
                }
                else -> { }
            }
        }
    }

    /**
     * Reloads the time list by re-clicking whichever period is highlighted. With none highlighted,
     * only the slot is cleared.
     */
    override fun clearSelectedTime() {
        selectedDate = null
        if (morningButton.isSelected) {
            morningButton.callOnClick()
        }
        else if (afternoonButton.isSelected) {
            afternoonButton.callOnClick()
        }
        else if (eveningButton.isSelected) {
            eveningButton.callOnClick()
        }
    }

    override fun selectTime(time: Date) {
        selectedDate = time
    }

    /**
     * Called by the date dialog and on start-up; the day and the current interval go through the
     * interactor to the presenter unchanged.
     */
    override fun selectedDate(date: Date) {
        interactor.fetchTimePeriods(SelectJobEtaModels.TimeRequest(viewModel?.etaInterval, date))
    }

    override fun selectedDateModalDidClose() {
        // dismissAllowingStateLoss lets the dismissal go through even after state has been saved.
        if (selectDateDialogFragment.isAdded) {
            selectDateDialogFragment.dismissAllowingStateLoss()
        }
    }

    override fun clearReschedule() {
        // Only the flag changes; it takes effect at the next loadUI or dialog open.
        isForReschedule = false
    }

    private fun selectCurrentETA() {
        // Runs only when isFirstRun() is true. After 100 ms, so the one-day list is laid out, it
        // selects that day and then the period matching currentETA's hour.
        if (isFirstRun()) {
            if (currentETA != null) {
                Handler().postDelayed({
                    if (dateAdapter.values.isNotEmpty()) {
                        dateAdapter.selectDate(dateRecyclerView.findViewHolderForAdapterPosition(0) as? SelectDateAdapter.SelectDateViewHolder)
                    }
                    val hours = currentETA!!.hours
                    // Hours 0–5 match no period, so no slot is chosen. For example, hour 14 clicks
                    // afternoon and then position 14 − 12 = 2.
                    if (hours in 6..11) {
                        morningButton.performClick()
                        selectCurrentHours(hours, 6)
                    } else if (hours in 12..16) {
                        afternoonButton.performClick()
                        selectCurrentHours(hours, 12)
                    } else if (hours in 17..23) {
                        eveningButton.performClick()
                        selectCurrentHours(hours, 17)
                    }
                }, 100)
            }
        }
    }

    private fun selectCurrentHours(hoursValue: Int, startValue: Int) {
        // The time slot's adapter position is its offset from the first hour of the period
        Handler().postDelayed({
            if (timeRecyclerView.findViewHolderForAdapterPosition(hoursValue - startValue) != null) {
                val viewHolder = timeRecyclerView.findViewHolderForAdapterPosition(hoursValue - startValue)
                (viewHolder as SelectTimeAdapter.SelectTimeViewHolder).view.findViewById<FrameLayout>(R.id.container).performClick()
            }
        }, 50)
    }

}
