package com.zalmerix.pro.scenes.showDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.preferences.baseURL
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.proOnboarding.ProOnboardingLandingFragment
import com.zalmerix.pro.scenes.showDashboard.common.DashboardBusinessLogic
import com.zalmerix.pro.scenes.showDashboard.common.DashboardDisplayable
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels
import com.zalmerix.pro.scenes.showDashboard.controls.DashboardPagerAdapter
import com.zalmerix.pro.scenes.showDashboard.controls.ProfileCardView
import com.zalmerix.pro.scenes.showProPage.ProPageWebView
import com.zalmerix.pro.scenes.showStat.ShowStatFragment
import com.segment.analytics.Properties
import java.lang.ref.WeakReference

class DashboardFragment : BaseFragment(), DashboardDisplayable, HasDependencies, Trackable {
    val interactor: DashboardBusinessLogic by lazy {
        val displayable = DashboardPresenter(WeakReference(this))
        val authenticationWorker = dependencies.resolveAuthenticationWorker()
        val chatWorker = dependencies.resolveChatWorker()
        val profWorker = dependencies.resolveProfessionalsWorker()
        val companyWorker = dependencies.resolveCompanyWorker()
        val regionWorker = dependencies.resolveRegionsWorker()
        val jobsWorker = dependencies.resolveJobsWorker()
        val proStat = dependencies.resolveProStatWorker()
        val services = dependencies.resolveServicesWorker()

        DashboardInteractor(displayable, authenticationWorker, jobsWorker, proStat, services, chatWorker, profWorker, companyWorker, regionWorker)
    }
    val constants: ConstantsType = dependencies.resolveConstants()

    val dashboardPagerAdapter: DashboardPagerAdapter by lazy {
        DashboardPagerAdapter(childFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back on the dashboard itself, the tab bar that the screens pushed over it hid shows again.
        val manager = parentFragmentManager
        manager.addOnBackStackChangedListener { if (manager.backStackEntryCount == 0) showTabs() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
        loadListeners()
    }

    override fun onResume() {
        super.onResume();
        if (activity != null && activity!!.intent != null && activity!!.intent!!.hasExtra("SELECT_DASH_TAB")) {
            view?.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(activity?.intent?.getIntExtra("SELECT_DASH_TAB", 0) ?: 0)?.select()
        }
        loadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not()) {
            loadData()
        }

        val selectedTab = dashboardPagerAdapter.getItem(view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition)
        val fragment: Fragment? = fragmentManager?.findFragmentByTag(selectedTab::class.java.simpleName)
        fragment?.onHiddenChanged(hidden)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_chat, menu)
    }

    private fun configure() {
        this.setHasOptionsMenu(false)
        this.setTitle("")

        requireView().findViewById<ViewPager>(R.id.pager).adapter = dashboardPagerAdapter
        requireView().findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 1

        for (viewModel in dashboardPagerAdapter.data) {
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(
                    requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setText(viewModel.title)
            )
        }
    }

    private fun loadData() {
        interactor.fetchProfile()
        interactor.fetchUnreadChatCount()
    }

    private fun loadListeners() {
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                requireView().findViewById<ViewPager>(R.id.pager).currentItem = tab.position

                // delegate screen view tracking
                when (tab.position) {
                    1 -> trackScreen(Trackable.AnalyticsAction.viewedRevenueScreen)
                    2 -> {
                        val properties = Properties()
                        val currentFragment = dashboardPagerAdapter.getItem(requireView().findViewById<ViewPager>(R.id.pager).currentItem)
                        properties.put("date_range", (currentFragment as? ShowStatFragment)?.weekRangeText)
                        trackScreen(Trackable.AnalyticsAction.viewedWeeklyReportScreen, properties)
                    }
                }

                // delegate hidden changed for the selected fragment
                val currentFragment = dashboardPagerAdapter.getItem(requireView().findViewById<ViewPager>(R.id.pager).currentItem)
                currentFragment.onHiddenChanged(false)
            }
        })

        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
            }
        })
    }

    override fun displayFetchedProfile(viewModel: DashboardModels.ProfileViewModel) {
        hideSpinner()
        // The answer can come after the view is gone (another screen replaced the dashboard).
        if (view == null) return

        if (viewModel.isCompanyApproved != null)
            (activity as MainActivity).changeApprovedStatus(viewModel.isCompanyApproved)
        when {
            viewModel.isCompanyApproved == null -> showOnboardingStatus()
            viewModel.isCompanyApproved.not() -> {
                if (interactor.fetchJobsCount() > 0) {
                    requireView().findViewById<ProfileCardView>(R.id.profileCardView).bind(viewModel)
                } else {
                    showOnboardingStatus()
                }
            }
            else -> {
                interactor.fetchProfileSummary(viewModel)
                requireView().findViewById<ProfileCardView>(R.id.profileCardView).bind(viewModel)
            }
        }
        requireView().findViewById<ProfileCardView>(R.id.profileCardView).findViewById<ImageView>(R.id.professionalImageView).setOnSingleClickListener {
            trackEvent(Trackable.AnalyticsAction.clickedOnViewJiffyProPage)
            val webView = ProPageWebView.newInstance(constants.baseURL + "/pro/" + viewModel.slug + "?hide_nav=true&hide_book_now=true", viewModel.name)
            fragmentManager
                    ?.beginTransaction()
                    ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                    ?.replace(R.id.base_fragment, webView, ProPageWebView::class.java.simpleName)
                    ?.addToBackStack(ProPageWebView::class.java.simpleName)
                    ?.commit()
        }

        viewModel.servicesList?.let { interactor.fetchServiceTypeInfo(it) }

        // set service fee rates and rating on the activity
        (activity as? MainActivity)?.setQuotedServiceFeeRate((if (viewModel.useOverrideRated == true) viewModel.overrideQuotedServiceFeeRate else viewModel.quotedServiceFeeRate)
                ?: 12)
        (activity as? MainActivity)?.setRegularServiceFeeRate((if (viewModel.useOverrideRated == true) viewModel.overrideRegularServiceFeeRate else viewModel.regularServiceFeeRate)
                ?: 18)
        (activity as? MainActivity)?.setProRating(viewModel.ratingStars)
    }

    override fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel) {
        (activity as? MainActivity)?.showUnreadIndicator(viewModel.count)
    }

    override fun displayFetchedRankTier(viewModel: DashboardModels.ProfileViewModel) {
        view?.findViewById<ProfileCardView>(R.id.profileCardView)?.bindRank(viewModel)
    }

    override fun displayFetchedRankTier(error: DataError) {
        view?.findViewById<ProfileCardView>(R.id.profileCardView)?.bindRank(null)
    }

    override fun displayFetchedServiceTypeInfo(hasNonQuotedServices: Boolean, hasQuotedServices: Boolean) {
        (activity as? MainActivity)?.hasNonQuotedServices = hasNonQuotedServices
        (activity as? MainActivity)?.hasQuotedServices = hasQuotedServices
    }

    private fun showOnboardingStatus() {
        fragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
                ?.replace(R.id.base_fragment, ProOnboardingLandingFragment(), ProOnboardingLandingFragment::class.java.simpleName)
                ?.addToBackStack(ProOnboardingLandingFragment::class.java.simpleName)
                ?.commit()
    }
}
