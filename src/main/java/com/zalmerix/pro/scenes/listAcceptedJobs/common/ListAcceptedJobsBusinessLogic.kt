/*
 * Declares the calls that fetch or search jobs: single active or pending jobs, accepted jobs by
 * group, archived, past and completed pages.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs.common

interface ListAcceptedJobsBusinessLogic {

    fun fetchActiveJob(jobId : Int)
    fun fetchPendingJob(jobId : Int)
    fun fetchAcceptedJobs(request : ListAcceptedJobsModels.Request)
    /**
     * When the caller gives no page, the paged fetches start at page 1.
     */
    fun fetchArchivedJobs(page : Int = 1)
    fun searchJobs(request : ListAcceptedJobsModels.SearchRequest)
    fun fetchPastJobs(userID : String, page : Int = 1)
    fun fetchCompletedJobs(page : Int = 1)
    fun searchArchivedJobs(request : ListAcceptedJobsModels.SearchRequest)
}
