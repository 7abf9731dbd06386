package com.zalmerix.pro.common.controls.jobSummary

/**
 * To call specific action when either date or time row is clicked
 */
interface DateTimeRequestDelegate {
    /**
     * Receives row taps only when the adapter was given a jobID; other taps go to dateClicked.
     */
    fun jobClicked(jobID: Int)
    fun dateClicked()
}
