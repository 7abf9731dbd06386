/*
 * Shows the upcoming-jobs screen as one list fed by three separate loads: unresolved, active and
 * available jobs. Lifecycle callbacks call loadData, which asks the interactor to fetch and to
 * subscribe. Results come back through the presenter into the display methods, and each of these
 * reloads one section of the shared adapter. While resumed, the fragment also listens for a job
 * notification broadcast and for the real-time sign-in broadcast. The adapter's selection
 * callbacks are turned into analytics events and router navigation.
 */
package com.zalmerix.pro.scenes.showUpcoming

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.extensions.ACTION_JIFFY_AVAILABLE_JOBS_AUTHENTICATED
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.JobsRealTimeCallback
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.routers.AppJobRoutable
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingBusinessLogic
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingDisplayable
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingRoutable
import com.zalmerix.pro.scenes.showUpcoming.controls.UpcomingJobsAdapter
import com.zalmerix.pro.scenes.showUpcoming.controls.UpcomingJobsDelegate

import java.lang.ref.WeakReference
import java.util.Date

class UpcomingFragment :
    BaseFragment(),
    UpcomingDisplayable,
    HasDependencies,
    Trackable,
    UpcomingJobsDelegate,
    JobsRealTimeCallback {

    /**
     * Holds the live available-jobs subscription. The setter removes the previous token before
     * storing the new one, so repeated subscribeData calls replace subscriptions rather than stack
     * them. Assigning null simply ends the current one.
     */
    private var subscribeAvailableJobsToken: SubscriptionToken? = null
        set(value) {
            field?.remove()
            field = value
        }

    /**
     * Built on first use. The presenter reaches back to this fragment only through a weak
     * reference, so it does not keep the fragment from being collected.
     */
    val interactor: UpcomingBusinessLogic by lazy { UpcomingInteractor(presenter = UpcomingPresenter(WeakReference(this)), jobsWorker = dependencies.resolveJobsWorker(), preferencesWorker = dependencies.resolvePreferencesWorker()) }

    private val jobReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without a JOB_ID extra passes -1 to the interactor as the job id.
            val jobID = intent.getIntExtra("JOB_ID", -1)
            interactor.fetchSingleActiveJob(jobId = jobID)
        }
    }

    /**
     * The jobs real-time session signs in after the screen may have subscribed (an anonymous
     * session gets no subscription): its broadcast subscribes again.
     */
    private val signInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onJobsRealTimeSignIn()
    }

    /**
     * Captures parentFragment, weakly, at first access; a later change of parent is not picked up.
     */
    val router: UpcomingRoutable by lazy { UpcomingRouter(WeakReference(parentFragment)) }
    private val upcomingJobsAdapter by lazy { UpcomingJobsAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upcoming, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Reloads on every visibility change, whether the fragment is being hidden or shown. The
        // token setter keeps this from piling up subscriptions.
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Receivers are registered here and removed in onPause, which keeps the pairs balanced,
        // since unregistering a receiver that was never registered throws. The job receiver goes
        // through the Context and the sign-in receiver through the local broadcast manager, and
        // each must be removed through the same one.
        context?.registerReceiver(jobReceiver, IntentFilter("JOB_NOTIFICATION_BROADCAST"))
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(signInReceiver, IntentFilter(ACTION_JIFFY_AVAILABLE_JOBS_AUTHENTICATED)) }
        loadData()
    }

    override fun onPause() {
        super.onPause()
        context?.unregisterReceiver(jobReceiver)
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(signInReceiver) }
        // Ending the subscription also resets the available section to a default-constructed view
        // model, so jobs from the dropped subscription are not kept on screen after pausing.
        unsubscribeData()
    }

    private fun configure() {
        // Data is requested before the adapter is attached. The adapter is the same lazy instance
        // the display methods reload, so results land in it whenever they arrive.
        loadData()

        upcomingJobsAdapter.delegate = WeakReference(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            upcomingJobsAdapter
    }

    private fun loadData() {
        interactor.fetchUnresolvedJobs()
        interactor.fetchActiveJobs(UpcomingModels.ActiveJobsRequest(date = Date()))
        subscribeData()
    }

    private fun subscribeData() {
        subscribeAvailableJobsToken = interactor.subscribeAvailableJobs()
    }

    private fun unsubscribeData() {
        subscribeAvailableJobsToken = null
        upcomingJobsAdapter.reloadAvailableData(UpcomingModels.AvailableJobsViewModel())
    }

    // UpcomingDisplayable
    override fun displayFetchedUnresolvedJobs(viewModel: UpcomingModels.UnresolvedJobsViewModel) {
        upcomingJobsAdapter.reloadUnresolvedData(viewModel)
    }

    override fun displayFetchedActiveJobs(viewModel: UpcomingModels.ActiveJobsViewModel) {
        upcomingJobsAdapter.reloadActiveData(viewModel)
    }

    override fun displayFetchedAvailableJobs(viewModel: UpcomingModels.AvailableJobsViewModel) {
        upcomingJobsAdapter.reloadAvailableData(viewModel)
    }


    // UpcomingJobsDelegate
    override fun unresolvedDidSelect() {
        // Tapping the unresolved section is tracked, then opens the same active-jobs screen as
        // activeDidSelect.
        trackEvent(event = Trackable.AnalyticsAction.clickedUnresolvedJobs)
        router.showActiveJobs()
    }

    /**
     * The router is cast to AppJobRoutable at run time, which throws ClassCastException if it does
     * not implement that interface. Available jobs open in the Requested state, and active ones
     * use showJob's default state.
     */
    override fun availableJobDidSelect(jobID: Int) {
        (router as AppJobRoutable).showJob(id = jobID, JobState.Requested)
    }

    override fun activeJobDidSelect(jobID: Int) {
        (router as AppJobRoutable).showJob(id = jobID)
    }

    override fun activeDidSelect() {
        router.showActiveJobs()
    }

    override fun availableDidSelect() {
        router.showAvailableJobs()
    }

    // JobsRealTimeCallback

    override fun onJobsRealTimeSignIn() {
        // Goes through the token setter, so any earlier subscription is removed before the new one
        // is stored.
        subscribeData()
    }
}
