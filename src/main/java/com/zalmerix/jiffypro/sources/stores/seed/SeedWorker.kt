/*
 * Forwards each seed fetch, with its arguments and completion callback unchanged, to the SeedStore
 * it holds, so callers see exactly the success flag, payload and error that the store reports.
 */
package com.zalmerix.jiffypro.sources.stores.seed

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees
import java.util.Date

/**
 * Because store is a var, a store assigned later receives every fetch made after the assignment.
 */
internal class SeedWorker(var store: SeedStore) : SeedWorkerType() {

    override fun fetchInitial(newerThan: Date?, regionID: Int?, regionalServiceIDs: List<Int>?, completion: (Boolean, InitialPayload?, DataError?) -> Unit) {
        return store.fetchInitial(newerThan, regionID, regionalServiceIDs, completion)
    }

    override fun fetchSecondary(newerThan: Date?, jobIDs: List<Int>?, completion: (Boolean, SecondaryPayload?, DataError?) -> Unit) {
        return store.fetchSecondary(newerThan, jobIDs, completion)
    }

    override fun fetchTieredRateFees(completion: (Boolean, TieredRateFees?, DataError?) -> Unit) {
        return store.fetchTieredRateFees(completion)
    }
}
