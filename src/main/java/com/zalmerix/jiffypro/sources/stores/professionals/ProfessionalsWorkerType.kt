package com.zalmerix.jiffypro.sources.stores.professionals

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType

/**
 * Extends ProfessionalsStore, so a worker can stand wherever a store is expected.
 */
interface ProfessionalsWorkerType : ProfessionalsStore {

    /**
     * Fetches the current (authenticated) professional, using the user ID stored in preferences
     */
    fun fetchCurrent(completion: (Boolean, ProfessionalType?, DataError?) -> Unit)

}
