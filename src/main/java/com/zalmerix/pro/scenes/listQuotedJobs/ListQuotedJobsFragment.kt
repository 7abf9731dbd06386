/*
 * Lists pending quoted jobs. The view is wired to an interactor whose presenter calls back here
 * through a weak reference. Data loads when the view is created and on every show or hide, and a
 * blank search reloads the full list. While shown, a job notification broadcast makes the
 * interactor fetch that pending job. A row tap goes to the router.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.closeKeyboard
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels
import com.zalmerix.pro.scenes.listQuotedJobs.controls.ActiveJobsDelegate
import com.zalmerix.pro.scenes.listQuotedJobs.controls.QuotedJobsAdapter
import com.segment.analytics.Properties
import kotlinx.android.synthetic.main.fragment_accepted_jobs.*

import java.lang.ref.WeakReference

class ListQuotedJobsFragment : BaseFragment(), ListQuotedJobsDisplayable, HasDependencies,
    ActiveJobsDelegate,
    Trackable {

    private val quotedJobsAdapter: QuotedJobsAdapter by lazy { QuotedJobsAdapter() }

    /**
     * Built on first use, so parentFragment is read at that moment, not at construction.
     */
    private val router: ListQuotedJobsRoutable by lazy { ListQuotedJobsRouter(WeakReference(parentFragment)) }
    /**
     * Created on first use; the presenter only holds this fragment weakly.
     */
    val interactor: ListQuotedJobsBusinessLogic by lazy {
        ListQuotedJobsInteractor(
            presenter = ListQuotedJobsPresenter(WeakReference(this)),
            jobsWorker = dependencies.resolveJobsWorker(),
            preferencesWorker = dependencies.resolvePreferencesWorker()
        )
    }

    private val jobReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing JOB_ID extra gives -1, which is passed on to the interactor unchanged.
            val jobId = intent.getIntExtra("JOB_ID", -1)
            interactor.fetchPendingJob(jobId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_accepted_jobs, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment created hidden skips registering; onHiddenChanged registers it once it is
        // shown.
        if (!isHidden) {
            context?.registerReceiver(jobReceiver, IntentFilter("JOB_NOTIFICATION_BROADCAST"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // configure runs first, so the adapter is attached to the list before any results arrive.
        configure()
        loadData()
        loadListeners()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // The receiver is registered only while the fragment is shown, and the list reloads on
        // every visibility change.
        if (!hidden) {
            context?.registerReceiver(jobReceiver, IntentFilter("JOB_NOTIFICATION_BROADCAST"))
        } else if (hidden) {
            context?.unregisterReceiver(jobReceiver)


        }
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()

        // unregisterReceiver throws when the receiver is not registered, as happens if the
        // fragment was hidden when destroyed; the catch logs that and carries on.
        try {
            context?.unregisterReceiver(jobReceiver)
        } catch (exception: Exception) {
            LogHelper.d(
                null,
                "jobReceiver was not registered yet for ListQuotedJobsFragment"
            )
        }
    }

    private fun configure() {
        quotedJobsAdapter.delegate = WeakReference(this)

        recyclerView.adapter = quotedJobsAdapter
    }

    private fun loadData() {
        val request = ListQuotedJobsModels.Request(JobGroup.Pending)
        interactor.fetchQuotedJobs(request)
    }

    private fun loadListeners() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs on every scroll state change, so starting a drag hides the keyboard.
                activity?.closeKeyboard()
            }
        })
    }

    override fun searchJobs(query: String) {
        // Empty and whitespace-only queries reload the full pending list and are not tracked.
        if (query.isBlank()) {
            loadData()
        } else {
            val trackProp = Properties()
            trackProp["source"] = "Quoted"
            trackProp["query"] = query
            trackEvent(Trackable.AnalyticsAction.searchJobsEvent, trackProp)

            val request = ListQuotedJobsModels.SearchRequest(query, JobGroup.Pending)
            interactor.searchJobs(request)
        }
    }

    override fun displayFetchedQuotedJobs(viewModel: ListQuotedJobsModels.ViewModel) {
        quotedJobsAdapter.reloadData(viewModel)
        // Plain reloads keep the scroll position unless isFirstRun() is true, while search results
        // always jump to the top.
        if (isFirstRun())
            recyclerView.scrollToPosition(0)
    }

    override fun displayFetchedSearchedJobs(viewModel: ListQuotedJobsModels.ViewModel) {
        quotedJobsAdapter.reloadData(viewModel)
        recyclerView.scrollToPosition(0)
    }

    /**
     * resetList and the accepted-jobs overloads come from ListAcceptedJobsDisplayable and do
     * nothing here. This screen's results arrive through the quoted-jobs overloads.
     */
    override fun resetList() {
    }

    /**
     * Opens the tapped job by its id and state through the router, which acts on the parent
     * fragment.
     */
    override fun activeJobDidSelect(job: ListQuotedJobsModels.QuotedJobViewModel) {
        router.showJob(
            job.id,
            job.state,
            null,
            false
        )
    }

    override fun displayFetchedAcceptedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
    }

    override fun displayFetchedSearchedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
    }
}
