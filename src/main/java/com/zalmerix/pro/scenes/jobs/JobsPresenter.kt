/*
 * Turns interactor results into view calls for the jobs screen. A successful tab fetch becomes a
 * fixed list of labelled tabs, a failure goes to the view's error handler, and a job ID passes
 * through unchanged. The view is reached through a nullable weak reference.
 */
package com.zalmerix.pro.scenes.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.jobs.common.JobsDisplayable
import com.zalmerix.pro.scenes.jobs.common.JobsModels
import com.zalmerix.pro.scenes.jobs.common.JobsPresentable

import java.lang.ref.WeakReference

/** The formatting of the data returned by the Interactor */
class JobsPresenter(val fragment: WeakReference<JobsDisplayable>?)
    : JobsPresentable {

    override fun presentFetchedTabs(response: JobsModels.Response) {
        // Tabs are built in display order: Available, Quoted, Accepted, Completed, then Archived,
        // which uses the hidden-tab label.
        val tabs = arrayListOf(JobsModels.TabViewModel(JobsModels.OptionType.Available,
                getString(R.string.tab_available)))
        tabs.add(JobsModels.TabViewModel(JobsModels.OptionType.Quoted, getString(R.string.tab_quoted)))
        tabs.add(JobsModels.TabViewModel(JobsModels.OptionType.Accepted, getString(R.string.tab_accepted)))
        tabs.add(JobsModels.TabViewModel(JobsModels.OptionType.Completed, getString(R.string.tab_completed)))
        tabs.add(JobsModels.TabViewModel(JobsModels.OptionType.Archived, getString(R.string.tab_hidden)))

        // Nothing is shown if the reference is null or the view has been collected.
        fragment?.get()?.displayFetchedTabs(tabs)
    }

    override fun presentFetchedTabs(error: DataError) {
        // Tab fetch errors go to the view's general error handler.
        fragment?.get()?.handleError(error)
    }

    override fun presentFetchedJobId(jobId: Int) {
        fragment?.get()?.displayFetchedJobId(jobId)
    }
}
