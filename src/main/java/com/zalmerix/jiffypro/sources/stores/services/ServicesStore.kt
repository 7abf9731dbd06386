/*
 * Defines the search contract that ServicesNetworkStore implements, with results or errors
 * arriving through a success-flagged completion.
 */
package com.zalmerix.jiffypro.sources.stores.services

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceModels
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceSearchResult

interface ServicesStore {
    fun search(request: ServiceModels.SearchRequest, completion: (Boolean, List<ServiceSearchResult>?, DataError?) -> Unit)
}
