/*
 * Navigation contract that passes the job ID and confirmation data onward.
 */
package com.zalmerix.pro.scenes.billJob.common

import com.zalmerix.pro.common.routers.AppRoutable

interface BillJobRoutable : AppRoutable {

    fun confirmBillJob(jobID: Int, request: BillJobModels.ConfirmRequest)
}
