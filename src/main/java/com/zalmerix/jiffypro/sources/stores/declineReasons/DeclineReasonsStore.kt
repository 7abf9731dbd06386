/*
 * Read contract shared by the remote store, the cache and the worker.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonType

interface DeclineReasonsStore {
    /**
     * Results arrive through the completion, not a return value.
     */
    fun fetch(completion: (Success, List<DeclineReasonType>?, DataError?) -> Unit)
}
