/*
 * Requests the quoted-jobs screen sends: list load, search, and one pending job by id.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

interface ListQuotedJobsBusinessLogic {
    fun fetchQuotedJobs(request: ListQuotedJobsModels.Request)
    fun searchJobs(request: ListQuotedJobsModels.SearchRequest)
    fun fetchPendingJob(jobId: Int)
}
