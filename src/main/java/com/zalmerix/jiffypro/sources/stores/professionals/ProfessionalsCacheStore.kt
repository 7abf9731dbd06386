/*
 * A contract for a local professional cache: fetch reads one professional by id, createOrUpdate
 * stores one, and both report the outcome through a callback.
 */
package com.zalmerix.jiffypro.sources.stores.professionals

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType

interface ProfessionalsCacheStore {

    fun fetch(id: Int, completion: (Boolean, ProfessionalType?, DataError?) -> Unit)

    fun createOrUpdate(request: ProfessionalType, completion: (Boolean, ProfessionalType?, DataError?) -> Unit)
}
