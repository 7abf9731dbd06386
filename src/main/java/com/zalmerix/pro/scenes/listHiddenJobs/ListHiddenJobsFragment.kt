/*
 * Shows the user's archived ("hidden") jobs. It reuses the accepted-jobs interactor, presenter and
 * router, and the presenter calls back into this fragment through its display methods. On view
 * creation, resume, unhide or reset, configure attaches the adapter and a fresh paging listener,
 * and then loadData requests page 1. Fetched results are filtered to archived jobs, sorted and
 * pushed to the adapter. A non-blank search sends a search request, and its results replace the
 * list and detach the paging listener until the next reset. The pagingListener field is the shared
 * state that lets each configure remove the previous listener.
 */
package com.zalmerix.pro.scenes.listHiddenJobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.closeKeyboard
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.routers.AppJobRoutable
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsInteractor
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsPresenter
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsRouter
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsBusinessLogic
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsDisplayable
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsRoutable
import com.zalmerix.pro.scenes.listAcceptedJobs.controls.ActiveJobsDelegate
import com.zalmerix.pro.scenes.listCompletedJobs.EndlessOnScrollListener
import com.zalmerix.pro.scenes.listCompletedJobs.OnLoadMoreListener
import com.zalmerix.pro.scenes.listHiddenJobs.controls.HiddenJobsAdapter
import com.segment.analytics.Properties
import java.lang.ref.WeakReference

class ListHiddenJobsFragment : BaseFragment(), ListAcceptedJobsDisplayable,
    HasDependencies, Trackable, ActiveJobsDelegate {

    /**
     * Built on first access, so dependencies must be resolvable by then. The presenter holds only
     * a weak reference, so it does not keep this fragment alive.
     */
    val interactor: ListAcceptedJobsBusinessLogic by lazy {
        ListAcceptedJobsInteractor(
            ListAcceptedJobsPresenter(WeakReference(this)),
            dependencies.resolveJobsWorker(),
            dependencies.resolvePreferencesWorker()
        )
    }
    /**
     * Routing goes through the parent fragment, not this one.
     */
    private val router: ListAcceptedJobsRoutable by lazy {
        ListAcceptedJobsRouter(WeakReference(this.parentFragment))
    }

    private val hiddenJobsAdapter: HiddenJobsAdapter by lazy {
        HiddenJobsAdapter()
    }

    /**
     * The paging listener currently attached, or null before the first configure; kept so it can
     * be detached later.
     */
    private var pagingListener: RecyclerView.OnScrollListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hidden_jobs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configure runs before loadListeners; the keyboard listener is added only here, once per
        // created view.
        configure()
        loadListeners()
    }

    override fun onResume() {
        super.onResume()
        configure()
        // Every resume restarts from page 1.
        loadData()
    }

    /**
     * Shown and hidden fragments do not get onResume, so becoming visible reloads the list here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isHidden) {
            configure()
            loadData()
        }
    }

    private fun configure() {
        // Lets row selections reach activeJobDidSelect without the adapter keeping the fragment
        // alive.
        hiddenJobsAdapter.delegate = WeakReference(this)
        view?.findViewById<RecyclerView>(R.id.hidden_jobs_recyclerView)?.adapter =
            hiddenJobsAdapter
        // The previous paging listener is removed first because configure runs on every resume,
        // unhide and reset. Without this, each call would add another paging listener.
        pagingListener?.let { view?.findViewById<RecyclerView>(R.id.hidden_jobs_recyclerView)?.removeOnScrollListener(it) }
        view?.findViewById<RecyclerView>(R.id.hidden_jobs_recyclerView)?.addOnScrollListener(
            EndlessOnScrollListener(
                onLoadMoreListener = object : OnLoadMoreListener {
                    override fun onLoadMore(page: Int, totalItemCount: Int) {
                        // Forwards the page number from the scroll listener to the interactor.
                        interactor.fetchArchivedJobs(page)
                    }

                    override fun showLoader(on: Boolean) {
                      // on = true makes the loader visible and false hides it.
                      view?.findViewById<ProgressBar>(R.id.hidden_job_loader)?.setHidden(!on)
                    }

                },
                layoutManager = view?.findViewById<RecyclerView>(R.id.hidden_jobs_recyclerView)?.layoutManager as LinearLayoutManager
            ).also { pagingListener = it }
        )
    }

    private fun loadData() {
        interactor.fetchArchivedJobs(page = 1)
    }

    private fun loadListeners() {
        // Throws if called without a view; it is only called from onViewCreated.
        view?.findViewById<RecyclerView>(R.id.hidden_jobs_recyclerView)!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Any scroll state change, including settling to idle, closes the keyboard.
                    activity?.closeKeyboard()
                }
            })
    }

    override fun searchJobs(query: String) {
        // A blank query such as "  " restores the full archived list and paging.
        if (query.isBlank()) {
            resetList()
        } else {
            // Analytics payload marks the search as coming from the hidden list.
            val p = Properties()
            p["source"] = "Hidden"
            p["query"] = query
            trackEvent(Trackable.AnalyticsAction.searchJobsEvent, p)
            interactor.searchJobs(
                ListAcceptedJobsModels.SearchRequest(
                    query = query, jobGroup = JobGroup.Pending
                )
            )
        }
    }

    override fun resetList() {
        configure()
        loadData()
    }

    override fun displayFetchedAcceptedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
        val userJobs = mutableListOf<ListAcceptedJobsModels.AcceptedJobViewModel>()
        viewModel.sections.forEach {
            // Duplicates are removed only within a section. For example, section A with ids 1,1,2
            // adds 1,2, and section B with id 2 adds 2 again.
            userJobs.addAll(it.jobs.distinctBy { it.id })
        }
        // Null or false isArchived is dropped. The result is ordered by archivedAt, largest first.
        val archivedJobs = userJobs.filter { it.isArchived == true }.sortedByDescending {it.archivedAt}

        hiddenJobsAdapter.reloadData(archivedJobs)
        // The empty view shows only when no archived job remains.
        view?.findViewById<View>(R.id.hidden_job_loader)!!.setHidden(true)
        view?.findViewById<View>(R.id.empty_hidden_view)!!.setHidden(archivedJobs.isNotEmpty())
    }

    override fun displayFetchedSearchedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
        val userJobs = mutableListOf<ListAcceptedJobsModels.AcceptedJobViewModel>()
        viewModel.sections.forEach {
            userJobs.addAll(it.jobs.distinctBy { it.id })
        }
        // Unlike the fetch path, search results keep the order they arrive in.
        val archivedJobs = userJobs.filter { it.isArchived == true }

        hiddenJobsAdapter.reloadData(archivedJobs)
        // Stops scrolling from loading archived pages over the search results; resetList attaches
        // a new listener.
        pagingListener?.let { view?.findViewById<RecyclerView>(R.id.hidden_jobs_recyclerView)!!.removeOnScrollListener(it) }
        view?.findViewById<RecyclerView>(R.id.hidden_jobs_recyclerView)!!.scrollToPosition(0)
    }

    override fun activeJobDidSelect(job: ListAcceptedJobsModels.AcceptedJobViewModel) {
        (router as AppJobRoutable).showJob(
            id = job.id, state = job.state, routedFromChat = false
        )
    }
}
