/*
 * Cache-side store: the inherited read plus single-entry writes and deletion by id.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonType

interface DeclineReasonsCacheStore : DeclineReasonsStore {
    /**
     * Inserts or replaces one entry; the worker checks only the success flag.
     */
    fun createOrUpdate(request: DeclineReasonType, completion: (Success, DeclineReasonType?, DataError?) -> Unit)

    fun delete(id: Int, completion: (Success, Void?, DataError?) -> Unit)
}
