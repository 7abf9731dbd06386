/*
 * Presenter contract that turns a job-fetch error or result, and subtotal inputs, into display
 * output.
 */
package com.zalmerix.pro.scenes.billJob.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface BillJobPresentable {
    fun presentFetchedJob(error: DataError)
    fun presentFetchedJob(response: BillJobModels.Response)
    fun presentSubtotal(response: BillJobModels.SubtotalResponse)
}
