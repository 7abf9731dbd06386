/*
 * Callbacks the preferred-pro dialog fires on seeing job details or on closing.
 */
package com.zalmerix.pro.scenes.main

interface PreferredProDialogDelegate {
    fun displayPreferredJob(jobID: Int)
    fun showPreferredJobPopupsIfAvailable()
}
