/*
 * Declares a single callback method with no arguments and no result, for implementers to supply.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

interface JobsRealTimeCallback {
    fun onJobsRealTimeSignIn()
}
