/*
 * Lists the past jobs of one user, identified by userID, by reusing the accepted-jobs interactor
 * and presenter. configure attaches the adapter and an endless-scroll listener that requests
 * further pages; loadData requests page 1 on resume and on resetList. The presenter keeps a weak
 * reference to this fragment and calls displayFetchedAcceptedJobs, which sorts sections by date,
 * newest first, and reloads the adapter. Choosing a job swaps this list for a ShowJobFragment.
 */
package com.zalmerix.pro.scenes.showPastUserJobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsInteractor
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsPresenter
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsBusinessLogic
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsDisplayable
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsPresentable
import com.zalmerix.pro.scenes.listCompletedJobs.EndlessOnScrollListener
import com.zalmerix.pro.scenes.listCompletedJobs.OnLoadMoreListener
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showJob.ShowJobFragment
import com.zalmerix.pro.scenes.showPastUserJobs.controls.PastJobsAdapter
import com.zalmerix.pro.scenes.showPastUserJobs.controls.PastJobsDelegate
import kotlinx.android.synthetic.main.fragment_past_jobs.view.*
import java.lang.ref.WeakReference

class ListPastJobsFragment : BaseFragment(), ListAcceptedJobsDisplayable, HasDependencies, Trackable,
    PastJobsDelegate {

    /**
     * Created once per fragment instance, so it outlives view recreation; configure re-attaches it
     * to each new RecyclerView.
     */
    private val pastJobsAdapter: PastJobsAdapter = PastJobsAdapter()
    var currentPosn = 0

    /**
     * loadData skips fetching while this is null, but onLoadMore unwraps it with !!, so set it
     * before the list can scroll.
     */
    var userID: String? = null
    var userName: String? = null

    /**
     * Built on first access from loadData or onLoadMore; the presenter holds only a weak
     * reference, so it does not keep this fragment alive.
     */
    val interactor: ListAcceptedJobsBusinessLogic by lazy {
        ListAcceptedJobsInteractor(
            presenter = ListAcceptedJobsPresenter(WeakReference(this)),
            jobsWorker = dependencies.resolveJobsWorker(),
            preferencesWorker = dependencies.resolvePreferencesWorker()
        )
    }

    /**
     * Runs from onViewCreated, onResume and resetList; clearing scroll listeners first means
     * repeated calls leave exactly one endless listener attached.
     */
    private fun configure() {

        setHomeAsUp(true)
        setTitle("All Jobs with $userName")
        hideTabs()

        pastJobsAdapter?.delegate = WeakReference(this)
        // Falls back to true when the host activity is not a MainActivity.
        pastJobsAdapter?.isApproved = (activity as? MainActivity)?.isApproved ?: true
        view?.past_recyclerView?.adapter = pastJobsAdapter
        view?.past_recyclerView?.clearOnScrollListeners()
        // The layout manager cast needs a LinearLayoutManager on past_recyclerView; a null or
        // other manager throws here.
        view?.past_recyclerView?.addOnScrollListener(EndlessOnScrollListener(object : OnLoadMoreListener {
            override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {

                // Only currentPage is forwarded; totalItemsCount is not used.
                interactor.fetchPastJobs(userID!!, currentPage)

            }

            override fun showLoader(shouldShow: Boolean) {
                view?.job_loader?.setHidden(!shouldShow)
            }

        }, view?.past_recyclerView?.layoutManager as LinearLayoutManager))

    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to its container.
        return inflater.inflate(R.layout.fragment_past_jobs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen(Trackable.AnalyticsAction.viewAllJobsWithClient)

        configure()

    }

    /**
     * Every return to this screen rebuilds the listener and asks for page 1 again.
     */
    override fun onResume() {
        super.onResume()
        configure()
        loadData()
    }

    private fun loadData() {
        userID?.let {
            interactor.fetchPastJobs(userID!!, 1)
        }
    }

    /**
     * Clears the adapter before refetching, so page 1 starts from an empty list.
     */
    override fun resetList() {
        pastJobsAdapter.clearData()
        configure()
        loadData()
    }

    override fun displayFetchedAcceptedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {
        // A one-pixel scroll fires the attached scroll listeners whenever the list can move.
        view?.past_recyclerView?.smoothScrollBy(1, 1)
        // sortedWith is stable, so sections with equal dates keep the presenter's order.
        val sortedList = viewModel.sections.sortedWith(compareByDescending { it.date })
        viewModel.sections = sortedList
        pastJobsAdapter?.reloadData(viewModel)

    }
    /**
     * Search is not offered on this screen, so both required interface methods do nothing.
     */
    override fun displayFetchedSearchedJobs(viewModel: ListAcceptedJobsModels.ViewModel) {}
    override fun searchJobs(query: String) {}

    // Past Jobs Delegate Implementation
    override fun pastJobDidSelect(job: ListAcceptedJobsModels.AcceptedJobViewModel) {
        // Saves the last visible row index before navigating away.
        currentPosn = (view?.past_recyclerView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        showJob(job.id, job.state, routedFromChat = false)
    }

    fun showJob(
        jobID: Int,
        state: JobState? = null,
        quoted: Boolean? = null,
        routedFromChat: Boolean? = null,
        jobETA: String? = null
    ) {
        // IDs below 1, such as 0, return without navigating.
        if (jobID < 1) return

        val fragment = ShowJobFragment()
        fragment.jobID = jobID
        fragment.state = state
        fragment.quoted = quoted
        fragment.routedFromChat = routedFromChat
        fragment.jobETA = jobETA

        // Leave this list and open the job details in its place
        fragmentManager?.popBackStack()
        // The pop is queued before this transaction, so it runs first; the custom animations are
        // given in enter, exit, pop-enter, pop-exit order.
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, fragment, "ShowJobFragment")
            ?.addToBackStack("ShowJobFragment")
            ?.commit()
    }
}
