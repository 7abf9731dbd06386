/*
 * Receives job decline and select taps, scroll-to-top and cluster job counts.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.controls

interface AvailableJobsDelegate {
    fun availableJobDidDecline(jobID: Int)
    fun availableJobDidSelect(jobID: Int)
    fun scrollToTop()
    fun selectMarker(numberOfJobs: Int)
}
