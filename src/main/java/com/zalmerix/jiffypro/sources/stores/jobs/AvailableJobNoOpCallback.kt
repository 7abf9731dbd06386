/*
 * Stateless singleton callback that ignores every result, used where a cache deletion's outcome is
 * not needed.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

internal object AvailableJobNoOpCallback: (Boolean, Void?, DataError?) -> Unit {
    override fun invoke(success: Boolean, v: Void?, error: DataError?) {
        // do nothing
    }
}
