/*
 * Entry points for a nullable feature check and for loading a job by ID.
 */
package com.zalmerix.pro.scenes.billJob.common

interface BillJobBusinessLogic {
    fun fetchAppFeatures(feature: String) : Boolean?
    fun fetchJob(request: BillJobModels.Request)
}
