/*
 * Display side of the jobs scene: shows fetched tab view models and a job id resolved from a slug.
 */
package com.zalmerix.pro.scenes.jobs.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface JobsDisplayable : AppDisplayable {
    /**
     * Public methods
     */

    fun displayFetchedTabs(tabs: ArrayList<JobsModels.TabViewModel>)

    fun displayFetchedJobId(jobId: Int)
}
