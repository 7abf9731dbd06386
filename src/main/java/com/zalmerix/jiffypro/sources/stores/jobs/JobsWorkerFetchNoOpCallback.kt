package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 * Discards the result and any error, so failures go unreported.
 */
internal object JobsWorkerFetchNoOpCallback : (Boolean, Void?, DataError?) -> Unit {
    override fun invoke(p1: Boolean, p2: Void?, p3: DataError?) {}
}
