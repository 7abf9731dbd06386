/*
 * Shows accepted jobs as one pager page: it asks the interactor for JobGroup.Active jobs and
 * renders the resulting view model in a RecyclerView through AcceptedJobsAdapter. The interactor
 * and presenter are built lazily, with the presenter holding only a weak reference back to this
 * fragment, and the router is bound to the parent fragment. While the page is visible, a broadcast
 * receiver listens for job notifications and forwards each job id to the interactor. Each fetch
 * stores the view model's default row, and the list scrolls to that row shortly after the page is
 * shown or hidden.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.closeKeyboard
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsBusinessLogic
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsDisplayable
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsRoutable
import com.zalmerix.pro.scenes.listAcceptedJobs.controls.AcceptedJobsAdapter
import com.zalmerix.pro.scenes.listAcceptedJobs.controls.ActiveJobsDelegate
import com.segment.analytics.Properties

import java.lang.ref.WeakReference

class ListAcceptedJobsFragment : BaseFragment(), ListAcceptedJobsDisplayable,
    HasDependencies, Trackable, ActiveJobsDelegate {
    /**
     * Properties
     */

    private var defaultPos: Int = 0

    /**
     * Dependencies
     */

    val interactor: ListAcceptedJobsBusinessLogic by lazy {
        // Through the WeakReference, the presenter does not keep this fragment alive, and lazy
        // creation delays reading dependencies until the interactor is first used.
        val presenter = ListAcceptedJobsPresenter(WeakReference(this))
        ListAcceptedJobsInteractor(presenter, dependencies.resolveJobsWorker(), dependencies.resolvePreferencesWorker())
    }

    private val router: ListAcceptedJobsRoutable by lazy {
        // Lazy creation captures whatever parentFragment is at first use, and that value is
        // nullable.
        ListAcceptedJobsRouter(WeakReference(parentFragment))
    }

    /**
     * Controls
     */

    private val acceptedJobsAdapter: AcceptedJobsAdapter by lazy {
        AcceptedJobsAdapter()
    }

    /**
     * Receivers
     */

    private val jobReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Defaults to -1 when the broadcast carries no JOB_ID extra, and the value is
            // forwarded as is.
            val jobId = intent.getIntExtra("JOB_ID", -1)
            interactor.fetchActiveJob(jobId)
        }
    }

    /**
     * Controller lifeCycle methods
     */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_accepted_jobs, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers only when the fragment starts out visible; otherwise registration waits for
        // onHiddenChanged(false).
        if (!isHidden) {
            context?.registerReceiver(jobReceiver, IntentFilter("JOB_NOTIFICATION_BROADCAST"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // configure views
        configure()

        // load data
        loadData()
        loadListeners()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Shown pages listen for job notifications and hidden ones stop. Unregistering a receiver
        // that was never registered throws IllegalArgumentException, which is logged and ignored.
        if (!hidden) {
            // subscribe to job notifications
            context?.registerReceiver(jobReceiver, IntentFilter("JOB_NOTIFICATION_BROADCAST"))
        } else if (hidden) {
            try {
                context?.unregisterReceiver(jobReceiver)
            } catch (ex: IllegalArgumentException) {
                LogHelper.d("jobReceiver was not registered yet for ListAcceptedJobsFragment")
            }
        }

        // The list reloads on every visibility change, whether the page is being shown or hidden.
        loadData()

        // After 200 ms, scrolls to defaultPos, the default row from the latest accepted-jobs
        // fetch; nothing happens if the view is gone or its layout manager is not a
        // LinearLayoutManager.
        Handler().postDelayed({
            when (val layoutManager = view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager) {
                is LinearLayoutManager -> layoutManager.scrollToPositionWithOffset(defaultPos, 0)
            }
        }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Catching any Exception here means that destroying a fragment which stayed hidden, and so
        // never registered the receiver, only logs.
        try {
            context?.unregisterReceiver(jobReceiver)
        } catch (ex: Exception) {
            LogHelper.d("jobReceiver was not registered yet for ListAcceptedJobsFragment")
        }
    }

    /**
     * Private methods
     */

    private fun configure() {
        // configure views
        acceptedJobsAdapter.delegate = WeakReference(this)
        // requireView throws without a view, so this must only run from onViewCreated or later.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = acceptedJobsAdapter
    }

    private fun loadData() {
        // Always requests the Active group, which is the same group the search uses.
        interactor.fetchAcceptedJobs(ListAcceptedJobsModels.Request(JobGroup.Active))
    }


    private fun loadListeners() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Any scroll state change, including the start of a drag, hides the soft keyboard.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                activity?.closeKeyboard()
            }
        })
    }

    /**
     * Public methods
     */

    override fun searchJobs(query: String) {
        // A blank query such as "  " reloads the full list, while a query like "pipe" is tracked
        // and then searched.
        if (query.isBlank()) {
            loadData()
        } else {
            // Analytics records the search with source "Accepted" and the raw query text.
            trackEvent(Trackable.AnalyticsAction.searchJobsEvent, properties = Properties().apply { this["source"] = "Accepted"; this["query"] = query })

            val request = ListAcceptedJobsModels.SearchRequest(query, JobGroup.Active)
            interactor.searchJobs(request)
        }
    }

    /**
     * Display logic
     */

    override fun displayFetchedAcceptedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
        acceptedJobsAdapter.reloadData(viewModel)

        // Stored for the delayed scroll in onHiddenChanged; search results leave it unchanged.
        defaultPos = viewModel.defaultRow
    }

    override fun displayFetchedSearchedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
        acceptedJobsAdapter.reloadData(viewModel)
        // Search results always begin at the top of the list.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }

    /**
     * Interaction
     */

    override fun resetList() {
    }

    /**
     * List - Active Jobs Delegate
     */

    override fun activeJobDidSelect(job: ListAcceptedJobsModels.AcceptedJobViewModel) {
        // Opens the job by id and state through the router, passing null and false for the
        // remaining arguments.
        router.showJob(job.id, job.state, null, false)
    }
}
