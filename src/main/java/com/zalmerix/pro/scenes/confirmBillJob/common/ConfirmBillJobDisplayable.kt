/*
 * View contract for the bill confirmation screen, adding one callback for the fetched job and one
 * for the request to the shared displayable calls.
 */
package com.zalmerix.pro.scenes.confirmBillJob.common

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ConfirmBillJobDisplayable: AppDisplayable {
    fun displayFetchedJob(viewModel: ConfirmBillJobModels.ViewModel)
    fun displayRequest(request: JobModels.FinishRequest)
}
