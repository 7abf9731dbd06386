/*
 * Display side of the bill-job screen: it shows the loaded job's view model and a formatted
 * subtotal.
 */
package com.zalmerix.pro.scenes.billJob.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface BillJobDisplayable : AppDisplayable {
    fun displayFetchedJob(viewModel: BillJobModels.ViewModel)
    fun displaySubtotal(viewModel: BillJobModels.SubtotalViewModel)
}
