package com.zalmerix.pro.scenes.showDeclineJob.common

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels

/**
 * The screen that opened the decline dialog; it sends the decline the dialog builds.
 */
interface ShowDeclineJobDialogDelegate {
    fun declineJob(request: JobModels.DeclineRequest)
}
