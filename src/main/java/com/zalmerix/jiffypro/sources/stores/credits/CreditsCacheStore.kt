/*
 * Declares a per-currency credit cache whose operations answer through a completion taking a
 * success flag, an optional result and an optional DataError.
 */
package com.zalmerix.jiffypro.sources.stores.credits

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.credits.models.CreditType

// MARK: Data Store
interface CreditsCacheStore {

    // MARK: Operations
    fun fetch(
        currency: String,
        completion: (Boolean, CreditType?, DataError?) -> Unit
    )

    fun createOrUpdate(
        request: CreditType,
        completion: (Boolean, CreditType?, DataError?) -> Unit
    )

    /**
     * Deletion reports only success or failure, so its result slot is always Void.
     */
    fun delete(currency: String, completion: (Boolean, Void?, DataError?) -> Unit)

}
