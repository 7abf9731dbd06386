/*
 * Declares two fetch operations: a job looked up by the Request's ID, and the tiered rate fees.
 */
package com.zalmerix.pro.scenes.showReceipt.common

interface ShowReceiptBusinessLogic {
    fun fetchJob(request: ShowReceiptModels.Request)
    fun fetchTieredRateFees()
}
