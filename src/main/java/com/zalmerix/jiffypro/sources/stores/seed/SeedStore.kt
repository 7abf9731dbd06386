/*
 * Declares the seed data source contract implemented by SeedMemoryStore and SeedNetworkStore. Each
 * fetch answers through a completion taking a success flag, an optional payload and an optional
 * error. All filter parameters default to null.
 */
package com.zalmerix.jiffypro.sources.stores.seed

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees
import java.util.Date

interface SeedStore {

    fun fetchInitial(newerThan: Date? = null, regionID: Int? = null, regionalServiceIDs: List<Int>? = null, completion: (Boolean, InitialPayload?, DataError?) -> Unit)
    fun fetchSecondary(newerThan: Date? = null, jobIDs: List<Int>? = null, completion: (Boolean, SecondaryPayload?, DataError?) -> Unit)
    fun fetchTieredRateFees(completion: (Boolean, TieredRateFees?, DataError?) -> Unit)
}
