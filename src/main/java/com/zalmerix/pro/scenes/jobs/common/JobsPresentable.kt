/*
 * Presenter contract for the jobs scene: fetched tabs arrive as a response or a DataError, plus a
 * job id.
 */
package com.zalmerix.pro.scenes.jobs.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface JobsPresentable {
    /**
     * Public methods
     */
    fun presentFetchedTabs(response: JobsModels.Response)
    fun presentFetchedTabs(error: DataError)

    fun presentFetchedJobId(jobId: Int)
}
