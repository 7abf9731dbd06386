/*
 * Hosts the four main tabs in one activity. Each tab fragment is added once, hidden and tagged
 * with its OptionType name, and selecting a tab shows the fragment with that tag and hides the
 * other tab fragments. Intents at creation or delivered later pick a tab through handleIntent. The
 * dashboard pushes approval, fee rates, rating and the unread count in through public fields and
 * setters. On each resume available jobs are fetched and at most one preferred-job dialog is
 * shown, with each job id offered once per activity instance.
 */
package com.zalmerix.pro.scenes.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.JOB_ID
import com.zalmerix.pro.common.ROUTED_FOR_FLASH
import com.zalmerix.pro.common.ROUTED_FOR_JOB
import com.zalmerix.pro.common.ROUTED_FOR_REPORT
import com.zalmerix.pro.common.SELECT_DASH_TAB
import com.zalmerix.pro.common.activities.BaseActivity
import com.zalmerix.pro.common.activities.BaseChatFragment
import com.zalmerix.pro.common.activities.BaseDashboardFragment
import com.zalmerix.pro.common.activities.BaseTabFragment
import com.zalmerix.pro.common.protocols.NavigationInterface
import com.zalmerix.pro.scenes.jobs.JobsFragment
import com.zalmerix.pro.scenes.main.common.MainModels
import com.zalmerix.pro.scenes.main.common.NavigationPagerAdapter
import com.zalmerix.pro.scenes.showSettings.ShowSettingsFragment
import java.lang.ref.WeakReference

/**
 * The signed-in host: the Dashboard, Jobs, Messages and Settings tabs, each a container whose
 * screens push into its own base_fragment. Extras of the intent that opens it (from a push or
 * after login) choose the tab and what it shows.
 */
class MainActivity : BaseActivity(), NavigationPagerAdapter, PreferredProDialogDelegate, HasDependencies {

    /**
     * The Jobs screen's last selected sub-tab.
     */
    var lastPosn = 0
    /**
     * isApproved starts true and changes here only through changeApprovedStatus.
     */
    var isApproved = true
    var hasQuotedServices = false
    var hasNonQuotedServices = false
    /**
     * The fee rates and rating have private setters, so other classes change them only through the
     * set methods below; they stay null until those are called.
     */
    var quotedServiceFeeRate: Int? = null
        private set
    var regularServiceFeeRate: Int? = null
        private set
    var proRating: Float? = null
        private set

    /**
     * Badge text for the Messages tab, null for no badge; written by showUnreadIndicator and read
     * by bindTab.
     */
    private var unreadCount: String? = null
    /**
     * Job ids already offered in a preferred-pro dialog, kept for the life of this activity so a
     * later resume doesn't offer the same job again.
     */
    private val shownPreferredJobs = mutableSetOf<Int>()
    /**
     * Looked up on every access rather than cached.
     */
    private val tabLayout get() = findViewById<TabLayout>(R.id.mainTabLayout)

    /**
     * The list order defines the tab positions used throughout: 0 Dashboard, 1 Jobs, 2 Messages, 3
     * Settings, which the fixed positions in handleIntent, displayPreferredJob and
     * showUnreadIndicator rely on. It is lazy because getString needs the activity's resources.
     */
    private val navigation by lazy {
        listOf(
            MainModels.NavigationViewModel(MainModels.OptionType.Dashboard, R.drawable.tab_dashboard, getString(R.string.tab_dashboard)),
            MainModels.NavigationViewModel(MainModels.OptionType.Jobs, R.drawable.tab_jobs, getString(R.string.tab_jobs)),
            MainModels.NavigationViewModel(MainModels.OptionType.Messages, R.drawable.tab_messages, getString(R.string.tab_messages)),
            MainModels.NavigationViewModel(MainModels.OptionType.Settings, R.drawable.tab_settings, getString(R.string.tab_settings))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Signed out, the login activity started by BootApplicationService takes over.
        if (!dependencies.resolveAuthenticationWorker().isAuthorized()) {
            // Returning here skips setContentView, so no tab views or fragments are built.
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // Only on a fresh start: after recreation the fragment manager restores the tagged
        // fragments itself, and adding them again would duplicate them. commitNow makes them
        // present before showTab looks them up by tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                navigation.forEach { model ->
                    val fragment = tabFragment(model.type)
                    add(R.id.mainContainer, fragment, model.type.name)
                    hide(fragment)
                }
            }.commitNow()
        }
        // Tabs are added unselected, so no selection event fires before the listener below is
        // attached.
        navigation.forEachIndexed { position, _ ->
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(position)), false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = updateTabView(tab, false)
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Handled after the listener is attached, so selectTab leads to showTab; if the intent
        // picked no tab, the Dashboard is selected.
        handleIntent(intent)
        if (tabLayout.selectedTabPosition < 0) selectTab(0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps the new extras on the activity's intent, so later reads such as
        // displayPreferredJob's putExtra use the newest one.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        showPreferredJobPopupsIfAvailable()
    }

    /**
     * A job push opens the job from the Jobs tab, a report push opens the stats, an approval or
     * flash push opens the dashboard.
     */
    private fun handleIntent(intent: Intent) {
        when {
            // Checked in order: a JOB_ID extra or the job flag wins over the report and flash
            // flags. With none set, no tab is selected here.
            intent.hasExtra(JOB_ID) || intent.getBooleanExtra(ROUTED_FOR_JOB, false) -> selectTab(1)
            intent.getBooleanExtra(ROUTED_FOR_REPORT, false) -> {
                // Leaves SELECT_DASH_TAB set to 2 on the intent before the Dashboard is shown.
                intent.putExtra(SELECT_DASH_TAB, 2)
                selectTab(0)
            }
            intent.getBooleanExtra(ROUTED_FOR_FLASH, false) -> selectTab(0)
        }
    }

    fun selectTab(position: Int) {
        val tab = tabLayout.getTabAt(position) ?: return
        // Selecting an already selected tab fires only onTabReselected, which does nothing, so
        // showTab is called directly to show the fragment anyway.
        if (tab.isSelected) showTab(position) else tab.select()
    }

    private fun showTab(position: Int) {
        val selected = navigation[position].type.name
        supportFragmentManager.beginTransaction().apply {
            // Fragments whose tag is not a tab name, such as the preferred-pro dialog, are left as
            // they are. Allowing state loss keeps a selection after the state is saved from
            // throwing.
            supportFragmentManager.fragments.forEach { if (it.tag == selected) show(it) else if (it.tag in navigation.map { n -> n.type.name }) hide(it) }
        }.commitNowAllowingStateLoss()
    }

    private fun tabFragment(type: MainModels.OptionType): Fragment = when (type) {
        MainModels.OptionType.Dashboard -> BaseDashboardFragment()
        MainModels.OptionType.Jobs -> BaseTabFragment.newInstance(JobsFragment::class.java)
        MainModels.OptionType.Messages -> BaseChatFragment()
        MainModels.OptionType.Settings -> BaseTabFragment.newInstance(ShowSettingsFragment::class.java)
    }

    override fun onBackPressed() {
        // If the visible fragment has screens on its child back stack, back pops through its
        // NavigationInterface; otherwise the activity's default back handling runs.
        val current = supportFragmentManager.fragments.firstOrNull { it.isVisible }
        if (current != null && current.childFragmentManager.backStackEntryCount > 0) {
            (current as NavigationInterface).onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    // Tabs

    override fun getTabView(position: Int, isSelected: Boolean): View = TextView(this).apply {
        // The icon sits above the title as a top compound drawable; text and colour come from
        // bindTab.
        gravity = Gravity.CENTER
        setCompoundDrawablesWithIntrinsicBounds(0, navigation[position].icon, 0, 0)
        bindTab(this, position, isSelected)
    }

    override fun updateTabView(tab: TabLayout.Tab?, isSelected: Boolean) {
        val view = tab?.customView as? TextView ?: return
        bindTab(view, tab.position, isSelected)
    }

    private fun bindTab(view: TextView, position: Int, isSelected: Boolean) {
        val model = navigation[position]
        // Example: with unreadCount "3" the Messages tab reads its title plus " (3)"; other tabs
        // and a null count get no suffix.
        val badge = if (model.type == MainModels.OptionType.Messages) unreadCount?.let { " ($it)" } ?: "" else ""
        view.text = model.title + badge
        view.isSelected = isSelected
        view.setTextColor(ContextCompat.getColor(this, if (isSelected) R.color.colorPrimary else R.color.dark_grey_blue))
    }

    // State the dashboard reports

    fun changeApprovedStatus(approved: Boolean) {
        isApproved = approved
        // The job screen reads the approval from the preferences.
        dependencies.resolvePreferencesWorker().set(approved, DefaultsKeys.isApproved)
    }

    fun setQuotedServiceFeeRate(rate: Int) {
        quotedServiceFeeRate = rate
    }

    fun setRegularServiceFeeRate(rate: Int) {
        regularServiceFeeRate = rate
    }

    fun setProRating(rating: Float?) {
        proRating = rating
    }

    fun showUnreadIndicator(count: String?) {
        unreadCount = count
        // Redraws only the Messages tab at position 2, keeping its current selected state.
        updateTabView(tabLayout.getTabAt(2), tabLayout.selectedTabPosition == 2)
    }

    // Preferred-pro job offers

    override fun displayPreferredJob(jobID: Int) {
        // The JOB_ID extra stays on the activity's intent. onHiddenChanged(false) is called by
        // hand because show() on an already shown Jobs fragment fires no hidden change.
        intent.putExtra(JOB_ID, jobID)
        selectTab(1)
        supportFragmentManager.findFragmentByTag(MainModels.OptionType.Jobs.name)?.onHiddenChanged(false)
    }

    /**
     * Offers, one at a time, the available jobs whose customer asked for this pro.
     */
    override fun showPreferredJobPopupsIfAvailable() {
        // Without a stored user id nothing is fetched.
        val proID = dependencies.resolvePreferencesWorker().get(DefaultsKeys.userID) ?: return
        dependencies.resolveJobsWorker().fetchAvailableJobs { success, jobs, _ ->
            if (!success || isFinishing || supportFragmentManager.isStateSaved) return@fetchAvailableJobs
            // Only one dialog at a time: while one is shown, the next job waits for a later
            // resume.
            if (supportFragmentManager.findFragmentByTag(PreferredProDialogFragment::class.java.simpleName) != null) return@fetchAvailableJobs
            // Example: with jobs A (preferred for this pro, already offered) and B (preferred for
            // this pro), B is offered; jobs preferring another pro are skipped.
            val job = jobs?.firstOrNull { it.job.preferredProfessionalID == proID && it.job.id !in shownPreferredJobs } ?: return@fetchAvailableJobs
            // Marked before showing, so a later resume skips this job however the dialog ends.
            shownPreferredJobs.add(job.job.id)
            // The activity is passed as a WeakReference, so the dialog doesn't keep it alive.
            PreferredProDialogFragment.newInstance(
                getString(R.string.preferred_pro_title, job.user?.firstName.orEmpty(), job.regionalService.name.orEmpty()),
                job.job.id,
                WeakReference(this)
            ).show(supportFragmentManager, PreferredProDialogFragment::class.java.simpleName)
        }
    }
}
