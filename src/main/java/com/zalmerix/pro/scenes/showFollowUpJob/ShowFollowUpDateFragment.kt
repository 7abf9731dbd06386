/*
 * Lets the user pick a date and a time slot for a follow-up job, then passes the choice on to the
 * job details screen. The add-date view opens a date dialog. The date chosen there goes to the
 * interactor along with the picked service's ETA interval, and the presenter calls back
 * displayFetchedTimePeriods with a view model of dates and time periods. Tapping a period button
 * fills the time list, and choosing a time sets selectedDate, which reveals the continue button.
 * Continue writes that date into the shared followUpJobViewModel as its eta and pushes
 * ShowFollowUpJobDetailsFragment.
 */
package com.zalmerix.pro.scenes.showFollowUpJob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmerix.jiffycore.sources.enums.TimePeriod
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaInteractor
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaPresenter
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaRouter
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaBusinessLogic
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDisplayable
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaRoutable
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectDateDialogFragment
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectTimeAdapter
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectTimeAdapterDelegate
import com.zalmerix.pro.scenes.selectJobEta.controls.SelectedDateDelegate
import com.zalmerix.pro.scenes.selectJobEta.select
import com.zalmerix.pro.scenes.selectJobEta.unselect
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import com.zalmerix.pro.scenes.showFollowUpJob.controls.SelectFollowUpAdapter
import com.zalmerix.pro.scenes.showFollowUpJob.controls.SelectFollowUpAdapterDelegate
import kotlinx.android.synthetic.main.fragment_followup_date.*
import java.lang.ref.WeakReference
import java.util.Date

class ShowFollowUpDateFragment: BaseFragment(), SelectJobEtaDisplayable, HasDependencies, SelectFollowUpAdapterDelegate,
SelectTimeAdapterDelegate, SelectedDateDelegate {
    var followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel? = null
    var delegate: WeakReference<SelectJobEtaDelegate>? = null
    /**
     * Assigning this always runs loadUI, which touches the layout's views, so it should only be
     * set once the view exists. Setting it to null hides the date list.
     */
    var viewModel: SelectJobEtaModels.ViewModel? = null
        set(value) {
            field = value
            loadUI()
        }

    /**
     * Built on first use. The presenter holds the fragment through a WeakReference and reports
     * back through the SelectJobEtaDisplayable callbacks below.
     */
    val interactor: SelectJobEtaBusinessLogic by lazy {
        SelectJobEtaInteractor(
            presenter = SelectJobEtaPresenter(WeakReference(this)),
            jobsWorker = dependencies.resolveJobsWorker(),
            preferencesWorker = dependencies.resolvePreferencesWorker()
        )
    }
    private val router: SelectJobEtaRoutable by lazy { SelectJobEtaRouter(WeakReference(this)) }
    private val dateAdapter by lazy { SelectFollowUpAdapter(delegate = WeakReference(this)) }
    private val timeAdapter by lazy { SelectTimeAdapter(delegate = WeakReference(this)) }
    private val selectDateDialogFragment by lazy { SelectDateDialogFragment.newInstance(WeakReference(this)) }

    /**
     * Holds the picked time slot. The setter shows the continue button only while a value is set,
     * and setting null hides it again.
     */
    var selectedDate: Date? = null
        set(value) {
            field = value
            continueButtonContainerView.setHidden(selectedDate == null)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_followup_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
        loadData()
        loadListeners()
    }

    private fun loadData() {
    }

    private fun configure() {
        hideTabs()
        // The service name is filled only when the list of regional services is present. The text
        // itself comes from the picked service, not from the list.
        followUpJobViewModel?.listOfRegionalServices?.let {  serviceNameTextView.text = followUpJobViewModel?.pickedRegionalService?.name }
        dateRecyclerView.setHasFixedSize(true)
        dateRecyclerView.adapter = dateAdapter
        timeRecyclerView.setHasFixedSize(true)
        timeRecyclerView.adapter = timeAdapter
        // On first run viewModel is still null, so the date list stays hidden and the add-date
        // view is shown.
        loadUI()
    }

    override fun onResume() {
        super.onResume()
    }

    fun loadUI() {
        // With dates present, the list is shown and the add-date view hidden. With null or empty
        // dates it is the other way round.
        dateRecyclerView.setVisible(viewModel?.dates?.any() ?: false)
        addDateView.setHidden(viewModel?.dates?.any() ?: false)
        dateHeaderTextView.setHidden(false)
        // Every time control and the continue button start hidden and the time list is emptied, so
        // after any reload the user must pick a period and time again.
        timeHeaderContainerView.setHidden(true)
        timePeriodContainerView.setHidden(true)
        morningButton.setHidden(true)
        afternoonButton.setHidden(true)
        eveningButton.setHidden(true)
        timeRecyclerView.setHidden(true)
        continueButtonContainerView.setHidden(true)
        dateAdapter.reloadData(values = viewModel?.dates.orEmpty(), rescheduled = false)
        timeAdapter.reloadData(values = listOf())
        morningButton.unselect()
        afternoonButton.unselect()
        eveningButton.unselect()
    }

    private fun loadListeners() {
        continueButton.setOnClickListener {
            // Does nothing until a time has been chosen.
            val date = selectedDate ?: return@setOnClickListener
            // The same followUpJobViewModel object is handed to the next screen, so the eta set
            // here travels with it.
            followUpJobViewModel?.eta = date
            showJobDetailsFragment()
        }
        addDateView.setOnSingleClickListener {
            selectDateDialogFragment.let {
                // The dialog is a single lazily built instance. The isAdded check stops it from
                // being shown a second time while it is already attached.
                if (!it.isAdded) { it.show(childFragmentManager, "SelectDateDialogFragment") }
            }
        }
        backButton.setOnSingleClickListener { router.dismiss(true) }
        serviceEditImg.setOnSingleClickListener { router.dismiss(true) }
    }

    override fun displayFetchedDatePeriods(viewModel: SelectJobEtaModels.ViewModel) { this.viewModel = viewModel }

    override fun displayFetchedTimePeriods(viewModel: SelectJobEtaModels.ViewModel) {
        this.viewModel = viewModel
        addDateView.setHidden(true)
        loadUI()
        // Preselects the first date, so dates must not be empty here, because first() throws on an
        // empty list.
        selectDate(model = viewModel.dates.first())
        dateAdapter.reloadData(values = viewModel.dates, rescheduled = false)
        dateAdapter.notifyDataSetChanged()
    }

    override fun selectDate(model: SelectJobEtaModels.DateViewModel) {
        dateHeaderTextView.setHidden(false)
        timeHeaderContainerView.setHidden(false)
        timePeriodContainerView.setHidden(false)
        timeRecyclerView.setHidden(false)

        // Only periods present in this date's model get their button shown; the others stay hidden
        // from loadUI. Each listener captures its own period's times and replaces any listener set
        // for an earlier date.
        model.timePeriods.forEach { timePeriodViewModel ->
            when (timePeriodViewModel.timePeriod) {
                TimePeriod.Morning -> {
                    morningButton.setHidden(false)
                    morningButton.setOnClickListener {
                        // Switching period drops the chosen time, which hides continue until a new
                        // time is picked.
                        selectedDate = null
                        morningButton.select()
                        afternoonButton.unselect()
                        eveningButton.unselect()
                        // The time adapter receives pairs of each slot's dateTime and its time
                        // value.
                        timeAdapter.reloadData(values = timePeriodViewModel.times.map { Pair(it.dateTime, it.time) })
                    }
                }
                TimePeriod.Afternoon -> {
                    afternoonButton.setHidden(false)
                    afternoonButton.setOnClickListener {
                        selectedDate = null
                        morningButton.unselect()
                        afternoonButton.select()
                        eveningButton.unselect()
                        timeAdapter.reloadData(values = timePeriodViewModel.times.map { Pair(it.dateTime, it.time) })
                    }
                }
                TimePeriod.Evening -> {
                    eveningButton.setHidden(false)
                    eveningButton.setOnClickListener {
                        selectedDate = null
                        morningButton.unselect()
                        afternoonButton.unselect()
                        eveningButton.select()
                        timeAdapter.reloadData(values = timePeriodViewModel.times.map { Pair(it.dateTime, it.time) })

                    }
                }
                else -> {}
            }
        }
    }
    override fun clearReschedule() { }

    override fun displayFetchedQuoteAmount(viewModel: SelectJobEtaModels.QuoteViewModel) { }

    override fun clearSelectedDate() {
        selectedDate = null
        // Setting viewModel to null already reruns loadUI through the setter, leaving the date
        // list hidden and the add-date view shown.
        this.viewModel = null
        loadData()
        loadUI()
    }

    override fun selectTime(time: Date) { selectedDate = time }

    override fun clearSelectedTime() {
        selectedDate = null
        // Replays the click on whichever period button is selected, so that period's times reload.
        // With no button selected, only the chosen time is dropped.
        when {
            morningButton.isSelected -> morningButton.callOnClick()
            afternoonButton.isSelected -> afternoonButton.callOnClick()
            eveningButton.isSelected -> eveningButton.callOnClick()
        }
    }

    /**
     * Called with the date picked in the dialog. The ETA interval is null when no regional service
     * has been picked.
     */
    override fun selectedDate(date: Date) {
        interactor.fetchTimePeriods(
            SelectJobEtaModels.TimeRequest(
                etaInterval = followUpJobViewModel?.pickedRegionalService?.etaInterval,
                date = date
            )
        )
    }

    override fun selectedDateModalDidClose() {
        selectDateDialogFragment.let {
            // dismissAllowingStateLoss lets the dialog close even after the fragment's state has
            // been saved.
            if (it.isAdded) { it.dismissAllowingStateLoss() }
        }
    }
    /**
     * Replaces the base_fragment container with the details screen and adds it to the back stack,
     * so back returns here. If fragmentManager is null, nothing happens.
     */
    private fun showJobDetailsFragment() {

        val fragment = ShowFollowUpJobDetailsFragment()
        fragment.followUpJobViewModel = followUpJobViewModel

        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, fragment, "ShowFollowUpJobDetailsFragment")
            ?.addToBackStack("ShowFollowUpJobDetailsFragment")
            ?.commit()

    }
}
