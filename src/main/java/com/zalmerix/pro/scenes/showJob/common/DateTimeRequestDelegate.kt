/*
 * Callbacks for taps on a date row or on a job row.
 */
package com.zalmerix.pro.scenes.showJob.common

interface DateTimeRequestDelegate {
    fun dateClicked()
    fun jobClicked(jobID: Int)
}
