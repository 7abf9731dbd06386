/*
 * Shows a job list split into tabs, with a TabLayout kept in step with a ViewPager whose pages
 * come from JobsPagerAdapter, and a search toolbar that passes queries to the current page.
 * loadData asks the interactor for the tabs, and the answer comes back through the presenter into
 * displayFetchedTabs, which fills the adapter and the tab strip. loadData also reads intent extras
 * (SELECT_TAB, JOB_ID, JOB_SLUG) to preselect a tab or open a job, then removes them so each acts
 * once. The gotTheTabs flag is shared by onResume, displayFetchedTabs and the tab listener, and it
 * orders tab restoration against the automatic first-tab selection.
 */
package com.zalmerix.pro.scenes.jobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.controls.SearchAnimationToolbar
import com.zalmerix.pro.common.extensions.closeKeyboard
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setHiddenAnimated
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.protocols.Trackable.AnalyticsAction
import com.zalmerix.pro.scenes.jobs.common.JobsBusinessLogic
import com.zalmerix.pro.scenes.jobs.common.JobsDisplayable
import com.zalmerix.pro.scenes.jobs.common.JobsModels
import com.zalmerix.pro.scenes.jobs.controls.JobsPagerAdapter
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsDisplayable
import com.zalmerix.pro.scenes.listAvailableJobs.ListAvailableJobsFragment
import com.zalmerix.pro.scenes.main.MainActivity
import com.segment.analytics.Properties
import kotlinx.android.synthetic.main.fragment_jobs.*
import java.lang.ref.WeakReference

class JobsFragment : BaseFragment(), JobsDisplayable, HasDependencies, Trackable {

    //region Dependency Injection
    val interactor: JobsBusinessLogic by lazy {
        // The presenter holds this fragment only through a WeakReference, so a pending interactor
        // answer does not keep a destroyed fragment reachable.
        JobsInteractor(
            presenter = JobsPresenter(fragment = WeakReference(this)),
            preferencesWorker = dependencies.resolvePreferencesWorker(),
            jobsWorker = dependencies.resolveJobsWorker()
        )
    }

    val router: JobsRouter by lazy {
        JobsRouter(fragment = WeakReference(this))
    }

    /**
     * This flag is false from each onResume until the first displayFetchedTabs call. While it is
     * false, selecting tab 0 is not saved as lastPosn, because adding the first tab to an empty
     * TabLayout selects it on its own.
     */
    var gotTheTabs = false
    //endregion

    //region Properties
    val jobsPagerAdapter: JobsPagerAdapter by lazy {
        // childFragmentManager makes the pages children of this fragment, so they follow its
        // lifecycle.
        JobsPagerAdapter(fm = this.childFragmentManager)
    }
    //endregion

    //region Overridden View Methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
            inflater.inflate(R.layout.fragment_jobs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configure has to run before loadListeners, so that the pager already has its adapter
        // when the listeners touch pager.currentItem.
        configure()
        loadListeners()
    }

    override fun onResume() {
        super.onResume()
        tabLayout.newTab().apply { text = "AVAILABLE" }
        tabLayout.newTab().apply { text = "AVAILABLE"}
        tabLayout.newTab().apply { text = "AVAILABLE" }
        tabLayout.newTab().apply { text = "AVAILABLE"}
        tabLayout.newTab().apply { text = "AVAILABLE"}

        // Clearing the flag makes the next displayFetchedTabs select lastPosn again after a
        // resume.
        gotTheTabs = false

        loadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The current page is told it is shown only when this fragment becomes visible.
        if (!hidden) {
            loadData()
            invokeJobPagerOnHiddenChanged()
        }
    }

    private fun invokeJobPagerOnHiddenChanged() {
        val fragment =
                jobsPagerAdapter.getItem(pager.currentItem)
        fragment.onHiddenChanged(false)
    }
    //endregion

    //region Private Methods
    private fun configure() {
        setTitle("")
        setHasOptionsMenu(true)
        pager.adapter = jobsPagerAdapter
        pager.offscreenPageLimit = 0
    }

    fun hideSearchView(shouldHide: Boolean = false) {
        searchContainerView.setHiddenAnimated(shouldHide = shouldHide)
    }

    private fun loadData() {
        interactor.fetchTabs()
        if (activity?.intent?.hasExtra("SELECT_TAB") == true) {
            (activity as MainActivity).lastPosn = activity?.intent?.getIntExtra("SELECT_TAB", 0) ?: 0
            tabLayout.getTabAt((activity as MainActivity).lastPosn)?.select()
            activity?.intent?.removeExtra("SELECT_TAB")
        }
        if (activity?.intent?.hasExtra("JOB_ID") == true) {
            // If IS_QUOTED is true, the job opens with a null state; otherwise it opens as
            // Requested.
            val isQuoted = activity?.intent?.getBooleanExtra("IS_QUOTED", false)

            router.showJob(
                    id = activity?.intent?.getIntExtra("JOB_ID", 0) ?: 0,
                    state = if (isQuoted == true) null else JobState.Requested,
                    jobETA = activity?.intent?.getStringExtra("JOB_ETA")
            )
            activity?.intent?.removeExtra("JOB_ID")
        }
        // JOB_SLUG stays in the intent until displayFetchedJobId gets a positive id, so every
        // loadData call retries the lookup until then.
        if (activity?.intent?.hasExtra("JOB_SLUG") == true) {
            val slug = activity?.intent?.getStringExtra("JOB_SLUG")
            if (!slug.isNullOrEmpty()) interactor.fetchJobIdBySlug(jobSlug = slug)
        }
    }

    private fun loadListeners() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions 1 to 4 each report a fixed screen. Position 0 is reported further down
                // with a list or map type.
                when (tab.position){
                    1 -> trackScreen(screen = AnalyticsAction.viewedQuotedJobsScreen)
                    2 -> trackScreen(screen = AnalyticsAction.viewedAcceptedJobsScreen)
                    3 -> trackScreen(screen = AnalyticsAction.viewedCompletedJobsScreen)
                    4 -> trackScreen(screen = AnalyticsAction.viewedHiddenJobsScreen)
                }
                // Position 0 is saved only after the tabs have arrived, so the automatic selection
                // of the first tab cannot overwrite a saved position.
                if (tab.position != 0 || gotTheTabs)
                {
                    (activity as MainActivity).lastPosn = tab.position
                }
                // Setting the page fires onPageSelected, which selects this tab again. Reselecting
                // a tab calls onTabReselected, not onTabSelected, so the two listeners do not
                // loop.
                pager.currentItem = tab.position
                val fragment = jobsPagerAdapter.getItem(pager.currentItem)
                // Search is hidden on page 0 and shown on every other page.
                searchContainerView.setHiddenAnimated(shouldHide = pager.currentItem == 0)
                if (pager.currentItem == 0) {
                    // The cast assumes the adapter's page 0 is a ListAvailableJobsFragment.
                    val type = if ((fragment as ListAvailableJobsFragment).listBoolean) "list_view" else "map_view"
                    val props = Properties()
                    props["type"] = type
                    trackScreen(screen = AnalyticsAction.viewedAvailableJobsScreen, properties = props)
                }
                fragment.onHiddenChanged(false)
            }
        })
        pager.addOnPageChangeListener(object :
                ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.getTabAt(position)?.select()
                searchAnimationToolbar?.onBackPressed()
            }
        })

        searchButtonContainerView?.setOnClickListener {
            searchAnimationToolbar?.onSearchIconClick()
        }

        // Every search callback acts on the current page only when that page implements
        // ListAcceptedJobsDisplayable; other pages ignore the search.
        searchAnimationToolbar?.setOnSearchQueryChangedListener(object: SearchAnimationToolbar.OnSearchQueryChangedListener {
            override fun onSearchExpanded() {
                searchButtonContainerView?.setHidden(true)
                pager?.let {
                    val fragment = jobsPagerAdapter.getItem(pager.currentItem)
                    (fragment as? ListAcceptedJobsDisplayable)?.resetList()
                }
            }

            override fun onSearchSubmitted(query: String) {
                pager?.let {
                    val fragment = jobsPagerAdapter.getItem(pager.currentItem)
                    (fragment as? ListAcceptedJobsDisplayable)?.searchJobs(query = query)
                    // The keyboard closes on submit only. Live query changes leave it open.
                    activity?.closeKeyboard()
                }
            }

            override fun onSearchQueryChanged(query: String) {
                if (pager != null) {
                    val fragment = jobsPagerAdapter.getItem(pager.currentItem)
                    (fragment as? ListAcceptedJobsDisplayable)?.searchJobs(query = query)
                }
            }

            override fun onSearchCollapsed() {
                searchButtonContainerView?.setHidden(hidden = false)
                pager?.let {
                    val fragment = jobsPagerAdapter.getItem(pager.currentItem)
                    (fragment as? ListAcceptedJobsDisplayable)?.resetList()
                }
            }
        })
    }
    //endregion

    //region Displayable Methods
    override fun displayFetchedTabs(tabs: ArrayList<JobsModels.TabViewModel>) {
        // A push that opens a job replaces this view before the fetch answers.
        if (view == null) return
        // The adapter's data is set to null before the new tabs are assigned.
        jobsPagerAdapter.data = null //clean adapter
        jobsPagerAdapter.data = tabs
        jobsPagerAdapter.notifyDataSetChanged()
        if (!gotTheTabs) {
            // Tabs are created only when the strip is empty, so a repeated fetch does not add
            // duplicate tabs.
            if (tabLayout.tabCount == 0) {
                for (tab in tabs) {
                    tabLayout.addTab(tabLayout.newTab().also { tabItem ->
                        tabItem.text = tab.title
                    })
                }
            }
            // The saved position is restored only on the first result after a resume. Later
            // results leave the user's current selection as it is.
            tabLayout.getTabAt((activity as MainActivity).lastPosn)?.select()
        }
        gotTheTabs = true
    }

    override fun displayFetchedJobId(jobId: Int) {
        // An id of 0 or less is ignored and JOB_SLUG stays in the intent, so the next loadData
        // call asks again.
        if (jobId > 0) {
            router.showJob(
                id = jobId,
                state = JobState.Requested,
                jobETA = activity?.intent?.getStringExtra("JOB_ETA")
            )
            activity?.intent?.removeExtra("JOB_SLUG")
        }
    }
    //endregion

    //region Overridden Public Methods
    override fun handleError(exception: Exception) {
        // The qualified super call picks JobsDisplayable's handleError instead of BaseFragment's.
        super<JobsDisplayable>.handleError(exception)
    }
    //endregion

}
