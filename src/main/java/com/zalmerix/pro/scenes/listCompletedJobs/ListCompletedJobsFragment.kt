/*
 * Shows completed jobs in a fragment by reusing the accepted-jobs scene. The interactor's
 * presenter calls back into this fragment through the display methods, which sort results and hand
 * them to AcceptedJobsAdapter. configure rebinds the adapter and swaps in a fresh paging listener,
 * and loadData fetches page 1. Both run on resume, on becoming visible again and on resetList.
 * Search results replace the list and detach paging until the next configure. onViewCreated runs
 * configure before loadListeners, because loadListeners dereferences recyclerView with !!.
 */
package com.zalmerix.pro.scenes.listCompletedJobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.closeKeyboard
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsInteractor
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsPresenter
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsRouter
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsBusinessLogic
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsDisplayable
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsRoutable
import com.zalmerix.pro.scenes.listAcceptedJobs.controls.AcceptedJobsAdapter
import com.zalmerix.pro.scenes.listAcceptedJobs.controls.ActiveJobsDelegate
import com.zalmerix.pro.scenes.main.MainActivity
import com.segment.analytics.Properties
import kotlinx.android.synthetic.main.fragment_accepted_jobs.*

import java.lang.ref.WeakReference

class ListCompletedJobsFragment:
    BaseFragment(),
    ListAcceptedJobsDisplayable,
    HasDependencies,
    Trackable,
    ActiveJobsDelegate {

    /**
     * Built on first use. The presenter holds this fragment weakly, and dependencies comes from
     * HasDependencies.
     */
    val interactor: ListAcceptedJobsBusinessLogic by lazy {
        val presenter = ListAcceptedJobsPresenter(WeakReference(this))
        ListAcceptedJobsInteractor(presenter, dependencies.resolveJobsWorker(), dependencies.resolvePreferencesWorker())
    }

    private val router: ListAcceptedJobsRoutable by lazy {
        // The router is given the parent fragment, not this one.
        ListAcceptedJobsRouter(WeakReference(parentFragment))
    }

    private val acceptedJobsAdapter: AcceptedJobsAdapter by lazy {
        AcceptedJobsAdapter()
    }

    /**
     * Remembers the currently attached paging listener, so configure and
     * displayFetchedSearchedJobs can remove it.
     */
    private var pagingListener: RecyclerView.OnScrollListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_accepted_jobs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
        loadListeners()
    }

    /**
     * Every resume attaches a new paging listener, which starts at page 1, and refetches page 1.
     */
    override fun onResume() {
        super.onResume()
        configure()
        loadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, the adapter is cleared first, so page 1 replaces the
        // old rows instead of adding to them.
        if (!isHidden) {
            configure()
            acceptedJobsAdapter.clearData()
            loadData()
        }
    }

    // private
    private fun configure() {
        acceptedJobsAdapter.delegate = WeakReference(this)
        // Falls back to true when the host activity is not a MainActivity.
        acceptedJobsAdapter.approved = (activity as? MainActivity)?.isApproved ?: true
        recyclerView?.adapter = acceptedJobsAdapter
        // Only the previous paging listener is removed; the keyboard-closing one from
        // loadListeners stays.
        pagingListener?.let { recyclerView?.removeOnScrollListener(it) }
        // The cast throws if the recycler view or its layout manager is null or is not a
        // LinearLayoutManager. A new listener's currentPage is 1, so its first onLoadMore asks for
        // page 2, while loadData fetches page 1 itself.
        recyclerView?.addOnScrollListener(EndlessOnScrollListener(object : OnLoadMoreListener {
            override fun onLoadMore(nextPage: Int, itemsCount: Int) {
                interactor.fetchCompletedJobs(nextPage)
            }

            override fun showLoader(show: Boolean) {
                // showLoader(false) hides the loader view, and true shows it.
                job_loader?.setHidden(!show)
            }
        }, recyclerView?.layoutManager as LinearLayoutManager).also { pagingListener = it })
    }

    private fun loadData() {
        // Page 1 is requested directly; later pages come only through the paging listener.
        interactor.fetchCompletedJobs(1)
    }

    private fun loadListeners() {
        // This listener is never removed, so it closes the keyboard on every scroll-state change.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                activity?.closeKeyboard()
            }
        })
    }

    // ListAcceptedJobsDisplayable
    override fun searchJobs(query: String) {
        // A blank query, e.g. "  ", restores the full paged list instead of searching.
        if (query.isBlank()) {
            resetList()
            return
        }
        val eventParameters = Properties()
        // The event is tagged with the source list and the raw query before the search request
        // goes out.
        eventParameters["source"] = "Completed"
        eventParameters["query"] = query
        trackEvent(Trackable.AnalyticsAction.searchJobsEvent, eventParameters)
        interactor.searchJobs(ListAcceptedJobsModels.SearchRequest(query, JobGroup.Completed))
    }

    override fun resetList() {
        acceptedJobsAdapter.clearData()
        configure()
        loadData()
    }

    override fun displayFetchedAcceptedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
        // Sections are ordered newest date first, and the jobs inside each section by latest eta
        // first, with each list replaced by a sorted copy.
        viewModel.sections = viewModel.sections.sortedByDescending { it.date }
        viewModel.sections.forEach { it.jobs = it.jobs.sortedByDescending { it.eta } }
        acceptedJobsAdapter.reloadData(viewModel)
        // The loader is hidden after each delivered page, whether or not the scroll listener saw
        // the growth.
        job_loader.setHidden(true)
    }

    override fun displayFetchedSearchedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
        acceptedJobsAdapter.reloadData(viewModel)
        // Search results are not paged. Removing the paging listener stops endless loading until
        // resetList or configure adds one again.
        pagingListener?.let { recyclerView!!.removeOnScrollListener(it) }
        // The search results start at the top, whatever the earlier scroll offset was.
        recyclerView!!.scrollToPosition(0)
    }

    // ActiveJobsDelegate
    override fun activeJobDidSelect(job: ListAcceptedJobsModels.AcceptedJobViewModel) {
        (router.showJob(job.id, job.state, null, false))
    }
}
