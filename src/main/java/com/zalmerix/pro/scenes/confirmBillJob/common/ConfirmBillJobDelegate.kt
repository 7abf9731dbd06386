/*
 * Callback that passes a finished-job bill request on from this scene.
 */
package com.zalmerix.pro.scenes.confirmBillJob.common

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels

interface ConfirmBillJobDelegate {
    fun billJob(request: JobModels.FinishRequest)
}
