/*
 * Requests the jobs scene can make: load tabs and resolve a job slug.
 */
package com.zalmerix.pro.scenes.jobs.common

interface JobsBusinessLogic {
    /**
     * Public methods
     */

    fun fetchTabs()

    fun fetchJobIdBySlug(jobSlug: String)
}
