/*
 * Receives the result of saving a fetched job to the cache. Only a successful save with a non-null
 * job reaches completion, and every other result is logged and dropped.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType

internal class AvailableJobSaveCallback(
    private val completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit
): (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit {

    override fun invoke(success: Boolean, type: ExpandedAvailableJobType?, error: DataError?) {
        if (type == null || !success) {
            // With a null error, the logged message ends right after the colon.
            LogHelper.e(messages = *arrayOf("Could not save updated job locally from remote storage: " + (error?.localizedMessage ?: "")))
            return
        }
        // Completion gets the error as given, which may be null.
        completion(success, type, error)
    }

}
