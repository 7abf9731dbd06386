/*
 * Receives the accepted job whose row was tapped in AcceptedJobsAdapter.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs.controls

import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels

interface ActiveJobsDelegate {
    fun activeJobDidSelect(job: ListAcceptedJobsModels.AcceptedJobViewModel)
}
