/*
 * Callback for reporting which quoted job the user tapped in the list.
 */
package com.zalmerix.pro.scenes.listQuotedJobs.controls

import com.zalmerix.pro.scenes.listQuotedJobs.ListQuotedJobsModels

interface ActiveJobsDelegate {
    fun activeJobDidSelect(job: ListQuotedJobsModels.QuotedJobViewModel)
}
