package com.zalmerix.pro.scenes.listAvailableJobs

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setHiddenAnimated
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsBusinessLogic
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsDisplayable
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsRoutable
import com.zalmerix.pro.scenes.listAvailableJobs.controls.AvailableJobsDelegate
import com.zalmerix.pro.scenes.listAvailableJobs.controls.AvailableJobsMapView
import com.zalmerix.pro.scenes.listAvailableJobs.controls.ListAvailableJobsAdapter
import com.zalmerix.pro.scenes.showDeclineJob.ShowDeclineJobDialogFragment
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate

import java.lang.ref.WeakReference

class ListAvailableJobsFragment: BaseFragment(), ListAvailableJobsDisplayable, HasDependencies,
    AvailableJobsDelegate, ShowDeclineJobDialogDelegate {

    // MARK: - Properties

    val interactor: ListAvailableJobsBusinessLogic by lazy {
        // The presenter gets only a weak reference, so it never keeps this fragment alive after it
        // is destroyed. The workers come from the dependencies of HasDependencies.
        ListAvailableJobsInteractor(ListAvailableJobsPresenter(
            WeakReference(this)
        ), dependencies.resolveJobsWorker(),
    dependencies.resolvePreferencesWorker())
    }

    private val router: ListAvailableJobsRoutable by lazy {
        ListAvailableJobsRouter(WeakReference(parentFragment))
    }

    private val availableJobsAdapter by lazy {
        ListAvailableJobsAdapter()
    }

    /**
     * Assigning a new token first removes the previous subscription, so only one is active at a
     * time. Assigning null unsubscribes.
     */
    private var subscribeAvailableJobsToken: SubscriptionToken? = null
        set(value) {
            field?.remove()
            field = value
        }

    private var viewModel: ListAvailableJobsModels.ViewModel? = null
    var listBoolean = false

    private var toggleButtonViewState = ToggleButtonViewState.List


    /**
     * The sheet behavior is looked up again on every access. requireView throws when there is no
     * view, and BottomSheetBehavior.from throws if the recycler view has no bottom sheet behavior.
     */
    val bottomSheetBehavior: BottomSheetBehavior<*>
        get() {
            val bottomSheetBehavior =
                BottomSheetBehavior.from(requireView().findViewById<RecyclerView>(R.id.listRecyclerView))
            return bottomSheetBehavior
        }

    // MARK: - UI

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_available_jobs, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configure()
        loadListeners()
        initViewState()
    }

    /**
     * Shown or hidden fragments keep their view, so this reattaches the adapter and delegates.
     * Running it more than once only resets the same values.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        configure()
    }

    /**
     * MapView does not follow the lifecycle itself, so each callback from here on is forwarded to
     * it.
     */
    override fun onStart() {
        super.onStart()
        loadData()
        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.findViewById<MapView>(R.id.mapView)?.onStart()
    }
    override fun onResume() {
        super.onResume()
        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        unsubscribeData()
        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.findViewById<MapView>(R.id.mapView)?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.findViewById<MapView>(R.id.mapView)?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.findViewById<MapView>(R.id.mapView)?.onLowMemory()
    }


    /**
     * Both supertypes declare handleError, so Kotlin needs the explicit super. This picks the
     * display interface's version over BaseFragment's.
     */
    override fun handleError(e: Exception) {
        super<ListAvailableJobsDisplayable>.handleError(e)
    }

    // MARK: - Display Logic

    private fun configure() {
        // The delegates are weak, so the adapter and map view never keep the fragment alive.
        availableJobsAdapter.delegate = WeakReference(this)
        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.delegate =
            WeakReference(this)
        view?.findViewById<RecyclerView>(R.id.listRecyclerView)?.adapter = availableJobsAdapter
    }

    // MARK: - Data Loading

    private fun loadData() {
        subscribeData()
    }

    private fun loadListeners() {
        view?.findViewById<Button>(R.id.listMapToggleView)!!.setOnClickListener {
            // A click can arrive after the fragment detaches. In that case the tap is ignored.
            val context = context ?: return@setOnClickListener
            val drawableList = ContextCompat.getDrawable(context, R.drawable.ic_list_icon)
            val drawableMap = ContextCompat.getDrawable(context, R.drawable.ic_map_icon)


            // The label and icon show the mode a tap switches to. In List state a tap expands the
            // sheet, hides reset and shows total out of total. In Map state it collapses the
            // sheet, shows reset and shows the map items out of the total.
            when (toggleButtonViewState) {
                ToggleButtonViewState.List -> {
                    view?.findViewById<Button>(R.id.listMapToggleView)!!.setCompoundDrawablesWithIntrinsicBounds(drawableMap, null, null, null)
                    view?.findViewById<Button>(R.id.listMapToggleView)!!.text = "Map"
                    toggleButtonViewState = ToggleButtonViewState.Map
                    listBoolean =true

                    synchronized(ListAvailableJobsFragment::class.java) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                        requireView().findViewById<View>(R.id.resetButton)
                            .setHiddenAnimated(true)

                        view?.findViewById<TextView>(R.id.numberJobsTextView)!!.text = getString(
                            R.string.number_of_jobs,
                            viewModel?.jobs?.size ?: 0, viewModel?.jobs?.size ?: 0
                        )
                    }
                }
                ToggleButtonViewState.Map -> {
                    view?.findViewById<Button>(R.id.listMapToggleView)!!.setCompoundDrawablesWithIntrinsicBounds(drawableList, null, null, null)
                    view?.findViewById<Button>(R.id.listMapToggleView)!!.text = "List"
                    toggleButtonViewState = ToggleButtonViewState.List
                    listBoolean =false

                    synchronized(ListAvailableJobsFragment::class.java) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                        requireView().findViewById<View>(R.id.resetButton)
                            .setHiddenAnimated(false)

                        view?.findViewById<TextView>(R.id.numberJobsTextView)!!.text = getString(
                            R.string.number_of_jobs,
                            view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.adapter?.itemCount ?: 0,viewModel?.jobs?.size ?: 0
                        )
                    }
                }

            }
        }
        view?.findViewById<Button>(R.id.resetButton)!!.setOnClickListener {
            val viewModel = this.viewModel ?: return@setOnClickListener
            view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)
                ?.resetData(viewModel)
            view?.findViewById<TextView>(R.id.numberJobsTextView)!!.text = getString(
                R.string.number_of_jobs,
                viewModel.jobs.size, viewModel.jobs.size
            )
        }
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // A drag that collapses the sheet brings the toggle back to List state, so the button
            // matches the sheet.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if(newState == BottomSheetBehavior.STATE_COLLAPSED){

                    view?.findViewById<Button>(R.id.resetButton)?.setHiddenAnimated(false)

                    val context = context ?: return
                    val drawableList = ContextCompat.getDrawable(context, R.drawable.ic_list_icon)
                    view?.findViewById<Button>(R.id.listMapToggleView)!!.setCompoundDrawablesWithIntrinsicBounds(drawableList, null, null, null)
                    view?.findViewById<Button>(R.id.listMapToggleView)!!.text = "List"
                    toggleButtonViewState = ToggleButtonViewState.List
                    synchronized(ListAvailableJobsFragment::class.java) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                        requireView().findViewById<View>(R.id.resetButton)
                            .setHiddenAnimated(false)

                        view?.findViewById<TextView>(R.id.numberJobsTextView)!!.text = getString(
                            R.string.number_of_jobs,
                            view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.adapter?.itemCount ?: 0,viewModel?.jobs?.size ?: 0
                        )
                    }


                }

            }

        })
    }

    /**
     * toggleButtonViewState outlives the view. If it says Map but a fresh view labels the button
     * "List", the state is set back to List. performClick then runs the handler, which redoes the
     * Map setup on the new view.
     */
    private fun initViewState() {
        if(toggleButtonViewState == ToggleButtonViewState.Map) {
            if(view?.findViewById<Button>(R.id.listMapToggleView)!!.text == "List") {
                toggleButtonViewState = ToggleButtonViewState.List
                view?.findViewById<Button>(R.id.listMapToggleView)!!.performClick()
            }
        }
    }

    // MARK: - Data Subscription

    private fun subscribeData() {
        subscribeAvailableJobsToken = interactor.subscribeAvailableJobs()
    }

    private fun unsubscribeData() {
        // Goes through the setter above, which removes the live subscription. loadData creates a
        // new one on the next onStart.
        subscribeAvailableJobsToken = null
    }

    // MARK: - Display Logic

    override fun displayFetchedAvailableJobs(viewModel: ListAvailableJobsModels.ViewModel) {
        // This also ends the spinner started by declineJob, once the refreshed jobs arrive.
        hideSpinner()
        this.viewModel = viewModel

        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.reloadData(viewModel)
        // The map gets every job. The list and counter get jobs de-duplicated by id: ids 4, 4, 7
        // show two rows and "2 of 2".
        availableJobsAdapter.reloadData(viewModel.jobs.distinctBy { it.id } as MutableList<ListAvailableJobsModels.AvailableJobViewModel>)
        view?.findViewById<TextView>(R.id.numberJobsTextView)!!.text = getString(
            R.string.number_of_jobs,
            viewModel.jobs.distinctBy { it.id }.size,viewModel.jobs.distinctBy { it.id }.size
        )

        // An empty job list hides the controls and shows the empty view. A non-empty list does the
        // reverse.
        requireView().findViewById<View>(R.id.controlsContainerView)
            .setHidden(viewModel.jobs.isEmpty())
        requireView().findViewById<View>(R.id.emptyView)
            .setHidden(viewModel.jobs.isNotEmpty())
    }


    // MARK: - AvailableJobsDelegate

    override fun availableJobDidSelect(jobID: Int) {
        // Routing goes through the parent fragment, and the job opens in Requested state.
        router.showJob(jobID, JobState.Requested)
    }



    /**
     * The first number is the jobs under the chosen marker. The second is the distinct total, for
     * example 3 of 12.
     */
    override fun selectMarker(numberOfJobs: Int) {
        view?.findViewById<TextView>(R.id.numberJobsTextView)!!.text = getString(
            R.string.number_of_jobs,
            numberOfJobs,viewModel?.jobs?.distinctBy { it.id }?.size ?: 0
        )
    }

    override fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.listRecyclerView)!!.scrollToPosition(0)
    }

    override fun availableJobDidDecline(jobID: Int) {
        val showDeclineJobDialogFragment =
            ShowDeclineJobDialogFragment.newInstance(jobID, WeakReference(this))
        if (!showDeclineJobDialogFragment.isAdded) {
            showDeclineJobDialogFragment.show(
                childFragmentManager,
                "ShowDeclineJobDialogFragment"
            )
        }
    }

    // MARK: - ShowDeclineJobDialogDelegate

    override fun declineJob(request: JobModels.DeclineRequest) {
        showSpinner(getString(R.string.decline_job))
        interactor.declineJob(request)
    }

    override fun displayDeclinedJob() {

    }

    // MARK: - Others

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only request code 1 with exactly fine location granted turns on the my-location
            // layer. Other outcomes for code 1 go to the base class, and other codes are ignored.
            1 -> if (permissions.size == 1 &&
                        permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        view?.findViewById<AvailableJobsMapView>(R.id.availableJobsMapView)?.setMyLocationEnabled()
                    } else {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    }
            else -> {
            }
        }
    }
}
