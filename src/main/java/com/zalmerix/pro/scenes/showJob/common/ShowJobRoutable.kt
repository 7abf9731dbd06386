/*
 * Lists the navigation targets reachable from the show-job screen and inherits chat routes from
 * AppChatRoutable. Most targets take a job ID, while the follow-up routes take a follow-up view
 * model instead.
 */
package com.zalmerix.pro.scenes.showJob.common

import com.zalmerix.pro.common.routers.AppChatRoutable
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import java.util.Date

interface ShowJobRoutable : AppChatRoutable {
    /**
     * The two flags select reschedule or follow-up variants of the date picker.
     */
    fun selectDateTime(jobID: Int, isForReschedule: Boolean, isForFollowUp: Boolean)
    fun quoteJob(jobID: Int)
    /**
     * Callers that omit isPBJob get the non-PB billing flow.
     */
    fun billJob(jobID: Int, isPBJob: Boolean = false)
    /**
     * The professional view model and the ETA below are optional and default to null.
     */
    fun showReceipt(jobID: Int, professionalViewModel: ShowJobModels.ProfessionalViewModel? = null)
    fun showQuote(jobID: Int, currentEta: Date? = null)
    fun showFollowUpJobSelectService(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel)
    fun showFollowUpJobSelectDate(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel)

}
