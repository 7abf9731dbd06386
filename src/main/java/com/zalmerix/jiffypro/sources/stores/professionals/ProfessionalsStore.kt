/*
 * A contract for the remote side of professionals: fetching one, updating one by id from a request
 * model, and registering a device for push notifications, each reporting its outcome through a
 * callback.
 */
package com.zalmerix.jiffypro.sources.stores.professionals

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalsModels
import com.zalmerix.jiffypro.sources.stores.users.models.DeviceModels

interface ProfessionalsStore {

    fun fetch(id: Int, completion: (Boolean, ProfessionalType?, DataError?) -> Unit)

    fun update(id: Int, request: ProfessionalsModels.Request, completion: (Boolean, ProfessionalType?, DataError?) -> Unit)

    /**
     * Completion defaults to null, so callers may register a device without receiving the outcome.
     */
    fun subscribeForRemoteNotifications(request: DeviceModels.RegisterRequest, completion: ((Boolean, Void?, DataError?) -> Unit)? = null)
}
