/*
 * Callback that receives the id of a tapped active job.
 */
package com.zalmerix.pro.scenes.showUpcoming.controls

interface ActiveJobsDelegate {

    fun activeJobDidSelect(jobID: Int)
}
