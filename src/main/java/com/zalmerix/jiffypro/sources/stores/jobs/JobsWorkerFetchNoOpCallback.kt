package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 * Discards the result and any error, so failures go unreported.
 */
internal object JobsWorkerFetchNoOpCallback : (Boolean, Void?, DataError?) -> Unit {
    override fun invoke(success: Boolean, payload: Void?, error: DataError?) {}
}
