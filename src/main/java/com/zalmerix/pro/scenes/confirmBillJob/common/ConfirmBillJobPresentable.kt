/*
 * Presenter contract for this scene. `presentFetchedJob` is overloaded, so a response and a
 * `DataError` reach the presenter by separate calls.
 */
package com.zalmerix.pro.scenes.confirmBillJob.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.scenes.billJob.common.BillJobModels

interface ConfirmBillJobPresentable {
    fun presentRequest(id: Int, response: BillJobModels.ConfirmRequest)
    fun presentFetchedJob(response: ConfirmBillJobModels.Response)
    fun presentFetchedJob(error: DataError)
}
