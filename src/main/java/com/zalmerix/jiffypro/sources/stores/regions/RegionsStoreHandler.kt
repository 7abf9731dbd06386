/*
 * Completion callback types: success flag, optional DataError, and either one RegionType or a list
 * of them.
 */
package com.zalmerix.jiffypro.sources.stores.regions

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType

typealias RegionsStoreHandler = (Boolean, RegionType?, DataError?) -> Unit
typealias RegionsStoreListsHandler = (Boolean, List<RegionType>?, DataError?) -> Unit
