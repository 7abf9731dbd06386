package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 *
 * The completion callback ignoring all results
 *
 */
internal object IgnoreVoidResultCallback : (Boolean, Void?, DataError?) -> Unit {

    /**
     * The completion block, does nothing
     *
     * @param data  The inputted data
     * @param error The inputted error
     */
    override fun invoke(data: Boolean, value: Void?, error: DataError?) {
        // DO NOTHING HERE
    }
}
