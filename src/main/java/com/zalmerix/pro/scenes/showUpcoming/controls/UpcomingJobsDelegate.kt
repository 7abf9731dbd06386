/*
 * Callbacks taking a selected active or available job by id, plus three selections without an id.
 */
package com.zalmerix.pro.scenes.showUpcoming.controls

interface UpcomingJobsDelegate {

    fun activeJobDidSelect(jobID: Int)
    fun availableJobDidSelect(jobID: Int)

    fun activeDidSelect()
    fun availableDidSelect()
    fun unresolvedDidSelect()
}
