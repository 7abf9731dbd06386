package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 * Discards the result and any error, so failures pass silently.
 */
internal object JobsWorkerDeleteLocalJobCallback : (Boolean, Void?, DataError?) -> Unit {
    override fun invoke(success: Boolean, payload: Void?, error: DataError?) {}
}
