package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 *
 * The completion callback for [JobsWorker.handleJobsFromServer]
 *
 */
internal class HandleJobsFromServerCallback(
    private val completion: (Boolean, Void?, DataError?) -> Unit
) : (Boolean, Void?, DataError?) -> Unit {

    override fun invoke(success: Boolean, value: Void?, error: DataError?) {
        // Success is always reported with a null value and a null error; failure passes its error
        // through.
        if (success) completion(true, null, null) else completion(false, null, error)
    }
}
