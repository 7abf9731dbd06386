/*
 * Callback that receives a finish request when a job is billed.
 */
package com.zalmerix.pro.scenes.billJob.common

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels

interface BillJobDelegate {
    fun billJob(request: JobModels.FinishRequest)
}
