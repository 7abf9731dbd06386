/*
 * Supplies a pager's pages from a list of tab view models, mapping each tab's OptionType to one of
 * five list fragments that are created once with the adapter. Every getItem call for a given tab
 * type returns that same stored fragment instance rather than building a new one. The tab list has
 * to be assigned to data before the pager asks for pages; while data is null the count is zero and
 * no pages exist.
 */
package com.zalmerix.pro.scenes.jobs.controls

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.zalmerix.pro.scenes.jobs.common.JobsModels
import com.zalmerix.pro.scenes.listAcceptedJobs.ListAcceptedJobsFragment
import com.zalmerix.pro.scenes.listAvailableJobs.ListAvailableJobsFragment
import com.zalmerix.pro.scenes.listCompletedJobs.ListCompletedJobsFragment
import com.zalmerix.pro.scenes.listHiddenJobs.ListHiddenJobsFragment
import com.zalmerix.pro.scenes.listQuotedJobs.ListQuotedJobsFragment

class JobsPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {
    /**
     * Views
     */

    private val availableJobsFragment = ListAvailableJobsFragment()
    private val listQuotedJobsFragment = ListQuotedJobsFragment()
    private val listAcceptedJobsFragment = ListAcceptedJobsFragment()
    private val listCompletedJobsFragment = ListCompletedJobsFragment()
    private val listArchivedJobsFragment = ListHiddenJobsFragment()

    /**
     * Properties
     */

    var data: ArrayList<JobsModels.TabViewModel>? = null

    /**
     * Overwritten with whatever position getItem was last asked for.
     */
    var currentItem = 0

    /**
     * Public methods
     */

    override fun getItem(position: Int): Fragment {
        currentItem = position

        // A null data list or an Available tab falls through to the available-jobs fragment; for
        // example, with tabs [Available, Archived], position 1 yields the hidden-jobs fragment.
        return when (data?.get(position)?.type) {
            JobsModels.OptionType.Quoted -> { listQuotedJobsFragment }
            JobsModels.OptionType.Accepted -> { listAcceptedJobsFragment }
            JobsModels.OptionType.Completed -> { listCompletedJobsFragment }
            JobsModels.OptionType.Archived -> { listArchivedJobsFragment }
            else -> { availableJobsFragment }
        }
    }

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title may be null, because the view model allows it.
        return data?.get(position)?.title
    }
}
