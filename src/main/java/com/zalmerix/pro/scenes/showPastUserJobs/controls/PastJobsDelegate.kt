/*
 * Receives the view model of the past-job row the user tapped.
 */
package com.zalmerix.pro.scenes.showPastUserJobs.controls

import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels

interface PastJobsDelegate {
    fun pastJobDidSelect(job: ListAcceptedJobsModels.AcceptedJobViewModel)
}
