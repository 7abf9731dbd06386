package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 * Implies Jobs id by slug callback
 * @property completion Completion block captor
 */
internal class JobIdBySlugCallback(private val completion: (Boolean, Int?, DataError?) -> Unit) : (Boolean, Int?, DataError?) -> Unit {

    /**
     * Invoke
     *
     * @param flag Success / failure
     * @param integer Integer
     * @param error Data error
     */
    override fun invoke(flag: Boolean, integer: Int?, error: DataError?) {
        // The incoming error is never forwarded. A missing id and a failed lookup both report
        // false with a null error.
        if (integer != null && flag) completion.invoke(true, integer, null)
        else completion.invoke(false, null, null)
    }

}
