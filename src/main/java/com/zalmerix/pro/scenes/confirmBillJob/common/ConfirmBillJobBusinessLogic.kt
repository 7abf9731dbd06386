/*
 * Declares the one request that starts loading a job for bill confirmation.
 */
package com.zalmerix.pro.scenes.confirmBillJob.common

interface ConfirmBillJobBusinessLogic {
    fun fetchJob(request: ConfirmBillJobModels.Request)
}
