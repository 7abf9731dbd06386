/*
 * Callbacks the past-jobs menu dialog invokes, after dismissing itself, for its three actions.
 */
package com.zalmerix.pro.scenes.showPastUserJobs.common

interface PastJobsMenuDelegate {
    fun viewPastJobs()
    fun markUnread()
    fun createJob()
}
